/*
 * Declares two setup steps, initView and initData, that every subclass must implement; this class
 * calls neither of them.
 */
package com.welvabex.playerone.ui;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base of MainActivity: an AppCompatActivity whose subclasses provide initView and initData.
 */
public abstract class BaseAppCompatActivity2 extends AppCompatActivity {

    public abstract void initView();

    public abstract void initData();
}
