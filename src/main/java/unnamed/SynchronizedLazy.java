/*
 * A thread-safe, serializable lazy value: the first getValue call runs the initializer once under
 * a lock, and later calls return the cached result. A sentinel in the volatile value field marks
 * the uninitialized state, and isInitialized and toString read it without triggering
 * initialization.
 */
package unnamed;

import java.io.Serializable;
import kotlin.Lazy;
import kotlin.UNINITIALIZED_VALUE;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class SynchronizedLazy<T> implements Lazy<T>, Serializable {
   public Function0<? extends T> initializer;
   public volatile Object value;
   public final Object lock;

   public SynchronizedLazy(Function0<? extends T> initializer, Object lock) {
      Intrinsics.checkParameterIsNotNull(initializer, "initializer");
      this.initializer = initializer;
      this.value = UNINITIALIZED_VALUE.INSTANCE;
      // With no lock given, the instance itself serves as the monitor.
      this.lock = lock != null ? lock : this;
   }

   /**
    * Bit 2 in the mask means the caller omitted the lock, so null is passed and the instance
    * becomes its own lock.
    */
   public SynchronizedLazy(Function0 initializer, Object lock, int mask, DefaultConstructorMarker marker) {
      this(initializer, (mask & 2) != 0 ? null : lock);
   }

   @Override
   public T getValue() {
      // Double-checked read: the volatile field is checked first without locking, then again
      // inside the lock so only one thread runs the initializer.
      Object value = this.value;
      if(value != UNINITIALIZED_VALUE.INSTANCE) {
         return (T) value;
      } else {
         synchronized(this.lock) {
            value = this.value;
            if(value == UNINITIALIZED_VALUE.INSTANCE) {
               if(this.initializer == null) {
                  Intrinsics.throwNpe();
               }

               value = this.initializer.invoke();
               this.value = value;
               // The initializer is cleared after use so whatever it captured can be released.
               this.initializer = null;
            }

            return (T) value;
         }
      }
   }

   public boolean isInitialized() {
      boolean initialized;
      if(this.value != UNINITIALIZED_VALUE.INSTANCE) {
         initialized = true;
      } else {
         initialized = false;
      }

      return initialized;
   }

   @Override
   public String toString() {
      // Calls getValue only once initialized, so printing never triggers initialization.
      return this.isInitialized()?String.valueOf(this.getValue()):"Lazy value not initialized yet.";
   }
}
