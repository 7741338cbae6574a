/*
 * Builds the playlist dialogs and performs the playlist edits they trigger. It uses PlaylistDao
 * for playlists, PlaylistVideoDao for playlist-to-video links, VideoRepository for stored videos
 * and AppSettings for counters and colours. Each dialog gets an overlay window type before show()
 * and accent-coloured buttons after it. Each successful playlist change sends the same refresh
 * broadcast, while favorites send their own. The add dialog hands off to addVideoToPlaylist or to
 * the create dialog, and the create and rename dialogs check names with PlaylistDao.contains
 * before writing.
 */
package unnamed;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.welvabex.playerone.R;
import com.welvabex.playerone.model.VideoObject;

import java.util.List;

public class PlaylistDialogs {

  /**
   * Shows a non-cancelable confirm dialog, so back and outside touches do not close it. It ends
   * only through Ok, which deletes the playlist by id and broadcasts a refresh, or through Cancel.
   */
  public static void confirmDeletePlaylist(final Context context, final Playlist playlist) {
    final ColorScheme colorScheme = new AppSettings(context).getColorScheme();
    final PlaylistDao playlistDao = new PlaylistDao(context);
    final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
    alertDialogBuilder.setMessage("Do you want delete " + playlist.getName() + "?").setCancelable(false).setPositiveButton("Ok", new DialogInterface.OnClickListener() {
      public void onClick(DialogInterface dialog, int id) {
        playlistDao.deleteById(playlist.getId());
        Intent intent = new Intent("action.welvabex.playings.ACTION_REFRESH_MYPLAYLIST");
        context.sendBroadcast(intent);
      }
    }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
      public void onClick(DialogInterface dialog, int id) {
        dialog.dismiss();
      }
    });
    final AlertDialog alertDialog = alertDialogBuilder.create();
    // The window type is set before show() because a window's type cannot change once it has been
    // added.
    alertDialog.getWindow().setType(AppUtils.getOverlayWindowType());
    alertDialog.show();
    // getButton returns the buttons only after show() has created them, so the colouring must
    // follow show().
    alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(colorScheme.getAccentColor());
    alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(colorScheme.getAccentColor());
  }

  /**
   * Removes one video from its playlist and lowers the stored count by one. It then passes a
   * Playlist with the same id and a thumbnail to playlistDao.updateThumbnail: the first remaining
   * video's thumbnail, or "" if none remain.
   */
  public static void removeVideoFromPlaylist(Context context, VideoObject video) {
    final PlaylistVideoDao playlistVideoDao = new PlaylistVideoDao(context);
    final PlaylistDao      playlistDao      = new PlaylistDao(context);
    final VideoRepository  videoRepository  = new VideoRepository(context);

    // The playlist row is read before the link is deleted; its stored count, not a recount of
    // links, is what gets lowered.
    final Playlist playlist = playlistDao.getPlaylist(video.getPlaylistId());
    playlistVideoDao.delete(new PlaylistVideo(video.getPlaylistId(), video.getVideoId()));
    // Clamps so the count never goes negative: a count of 3 becomes 2, while 0 stays 0.
    if (playlist.getCount() > 0) {
      playlist.setCount(playlist.getCount() - 1);
    } else {
      playlist.setCount(0);
    }
    playlistDao.update(playlist);

    List<VideoObject> videoObjectList = videoRepository.getVideosByPlaylistId(video.getPlaylistId());
    if (videoObjectList.size() <= 0) {
      playlistDao.updateThumbnail(new Playlist(video.getPlaylistId(), "", "", 0));
    } else {
      String thumbnail = videoObjectList.get(0).getThumbnail();
      playlistDao.updateThumbnail(new Playlist(video.getPlaylistId(), "", thumbnail, 0));
    }
    // Sent after both the count and the thumbnail writes, so receivers see the playlist in its
    // final state.
    context.sendBroadcast(new Intent("action.welvabex.playings.ACTION_REFRESH_MYPLAYLIST"));
  }

  public static void showAddToPlaylistDialog(final Context context, final VideoObject video) {
    final AppSettings appSettings = new AppSettings(context);

    PlaylistDao playlistDao = new PlaylistDao(context);
    final List<Playlist> playlistList = playlistDao.getAllPlaylists();
    // Titles are copied in playlistList order, so a row position in the adapter is also the index
    // into playlistList that Add uses.
    final String[] playlistTitleArray = new String[playlistList.size()];
    for (int i = 0; i < playlistList.size(); i++) {
      playlistTitleArray[i] = playlistList.get(i).getName();
    }
    ListView dialogList = new ListView(context);
    final PlaylistAdapter adapter = new PlaylistAdapter(context, playlistTitleArray);
    dialogList.setAdapter(adapter);
    dialogList.setItemsCanFocus(true);
    // Single choice mode lets the list hold one checked row; the index Add reads is the one the
    // click listener below stores in the adapter.
    dialogList.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
    dialogList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        adapter.setSelectedPosition(position);
      }
    });
    AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.AppCompatAlertDialogStyle);
    builder.setTitle("Add to Playlist");
    builder.setView(dialogList);

    // Create closes this dialog and opens the create dialog, which makes a new playlist holding
    // this video.
    builder.setNeutralButton("Create", new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int which) {
        showCreatePlaylistWithVideo(context, video);
      }
    });

    // A null listener still closes the dialog on Cancel, with nothing else done.
    builder.setNegativeButton("Cancel", null);
    builder.setPositiveButton("Add", new DialogInterface.OnClickListener() {
      public void onClick(DialogInterface dialog, int which) {
        int pos = adapter.getSelectedPosition();
        // A negative position is treated as no selection: Add shows a toast and the dialog still
        // closes, so the user has to reopen it.
        if (pos >= 0) {
          Playlist playlist = playlistList.get(pos);
          addVideoToPlaylist(context, video, playlist);
        } else {
          Toast.makeText(context, "No item selected, Please try again!", Toast.LENGTH_SHORT).show();
        }
      }
    });

    final AlertDialog dialog = builder.create();
    dialog.getWindow().setType(AppUtils.getOverlayWindowType());
    dialog.show();
    dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(appSettings.getColorScheme().getAccentColor());
    dialog.getButton(DialogInterface.BUTTON_NEUTRAL).setTextColor(appSettings.getColorScheme().getAccentColor());
    dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(appSettings.getColorScheme().getAccentColor());
  }

  public static void showCreatePlaylistWithVideo(final Context context, final VideoObject video) {
    final PlaylistVideoDao   playlistVideoDao   = new PlaylistVideoDao(context);
    final PlaylistDao        playlistDao        = new PlaylistDao(context);
    final VideoRepository    videoRepository    = new VideoRepository(context);
    final AppSettings        appSettings        = new AppSettings(context);
    final ColorScheme        colorScheme        = appSettings.getColorScheme();
    final InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(
        Context.INPUT_METHOD_SERVICE);
    // The keyboard is toggled open while the dialog is built; the Ok success path and Cancel both
    // hide it through the input's window token.
    inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);

    final AlertDialog.Builder builder = new AlertDialog.Builder(context);
    builder.setTitle("New Playlist");

    LinearLayout layout = new LinearLayout(context);
    layout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    // Padding values are raw pixels, so the inset looks narrower on denser screens.
    layout.setPadding(50, 50, 50, 0);

    final EditText input = new EditText(context);
    input.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    AppUtils.setCursorColor(input, colorScheme.getAccentColor());
    // mutate() gives this EditText its own background state, so the accent color filter does not
    // spread to other views sharing the same drawable.
    input.getBackground().mutate().setColorFilter(colorScheme.getAccentColor(), PorterDuff.Mode.SRC_ATOP);

    input.setFocusable(true);
    input.requestFocus();
    input.setHint("Playlist name");
    input.setTextColor(Color.BLACK);
    input.setHintTextColor(Color.GRAY);
    layout.addView(input);
    builder.setView(layout);

    builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
      public void onClick(DialogInterface dialog, int which) {
        // The name is trimmed first, so input of only spaces becomes empty and is rejected.
        final String playlistName = input.getText().toString().trim();
        if (TextUtils.isEmpty(playlistName)) {
          Toast.makeText(context, "Invalid playlist name", Toast.LENGTH_SHORT).show();
          // On a bad name the method calls itself and builds a fresh dialog with an empty field;
          // the text just typed is not carried into it.
          showCreatePlaylistWithVideo(context, video);
        } else if (!playlistDao.contains(playlistName)) {
          // getNextPlaylistId is read for this insert and again for the link below, and it is
          // raised only after both, so both rows get the same id. For example, with a next id of
          // 7, the playlist and its link both use 7 and the counter becomes 8. The playlist starts
          // with count 1 and this video's thumbnail.
          playlistDao.insert(new Playlist(appSettings.getNextPlaylistId(),
              playlistName, video.getThumbnail(), 1));
          // hide virtual keyboard
          inputMethodManager.hideSoftInputFromWindow(input.getWindowToken(), 0);

          // insert to playlist videos table
          playlistVideoDao.insert(new PlaylistVideo(appSettings.getNextPlaylistId(), video.getVideoId()));

          // save video to videos table
          videoRepository.saveVideo(video);

          // update nextPlaylistId using app settings
          appSettings.setNextPlaylistId(appSettings.getNextPlaylistId() + 1);
          Toast.makeText(context, "Add " + video.getTitle() + " to Playlist " + playlistName + " successed",
              Toast.LENGTH_SHORT).show();
          Intent intent = new Intent("action.welvabex.playings.ACTION_REFRESH_MYPLAYLIST");
          context.sendBroadcast(intent);
        } else {
          Toast.makeText(context, "Playlist " + playlistName + " already existed. Please try again",
              Toast.LENGTH_SHORT).show();
          // A duplicate name reopens a fresh, empty dialog the same way, after the toast.
          showCreatePlaylistWithVideo(context, video);
        }
      }
    });

    builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
      public void onClick(DialogInterface dialog, int which) {
        inputMethodManager.hideSoftInputFromWindow(input.getWindowToken(), 0);
      }
    });
    final AlertDialog dialog = builder.create();
    // On non-tablets the window attributes are edited before show(), centering the dialog and
    // moving it by y = -150 from the center.
    if (!AppUtils.isTablet(context)) {
      WindowManager.LayoutParams param = dialog.getWindow().getAttributes();
      param.gravity = Gravity.CENTER;
      param.y = -150;
    }
    dialog.getWindow().setType(AppUtils.getOverlayWindowType());
    dialog.show();
    dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(appSettings.getColorScheme().getAccentColor());
    dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(appSettings.getColorScheme().getAccentColor());
  }

  /**
   * Follows the same flow as showCreatePlaylistWithVideo but with no video: the new playlist
   * starts with count 0 and an empty thumbnail, and no link or video row is written.
   */
  public static void showCreatePlaylistDialog(final Context context) {
    final PlaylistDao        playlistDao        = new PlaylistDao(context);
    final AppSettings        appSettings        = new AppSettings(context);
    final InputMethodManager inputMethodManager = (InputMethodManager) context
        .getSystemService(Context.INPUT_METHOD_SERVICE);
    inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
    final ColorScheme colorScheme = appSettings.getColorScheme();

    final AlertDialog.Builder builder = new AlertDialog.Builder(context);
    builder.setTitle("New Playlist");
    final LinearLayout layout = new LinearLayout(context);
    layout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    layout.setPadding(50, 50, 50, 0);
    final EditText input = new EditText(context);
    AppUtils.setCursorColor(input, colorScheme.getAccentColor());
    input.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    input.getBackground().mutate().setColorFilter(colorScheme.getAccentColor(), PorterDuff.Mode.SRC_ATOP);
    input.setHint("Playlist name");
    input.setTextColor(Color.BLACK);
    input.setHintTextColor(Color.GRAY);
    input.setFocusable(true);
    input.requestFocus();
    layout.addView(input);
    builder.setView(layout);

    builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
      public void onClick(DialogInterface dialog, int which) {
        String playlistName = input.getText().toString().trim();
        if (TextUtils.isEmpty(playlistName)) {
          Toast.makeText(context, "Invalid playlist name", Toast.LENGTH_SHORT).show();
          // As in the other create dialog, a bad name rebuilds the dialog from scratch.
          showCreatePlaylistDialog(context);
        } else if (!playlistDao.contains(playlistName)) {
          playlistDao.insert(new Playlist(appSettings.getNextPlaylistId(), playlistName, "", 0));
          inputMethodManager.hideSoftInputFromWindow(input.getWindowToken(), 0);
          Toast.makeText(context, "Create playlist " + playlistName + " successed", Toast.LENGTH_SHORT).show();
          Intent intent = new Intent("action.welvabex.playings.ACTION_REFRESH_MYPLAYLIST");
          context.sendBroadcast(intent);
          // The id counter is raised after the insert and the broadcast; until then
          // getNextPlaylistId still returns the id just used.
          appSettings.setNextPlaylistId(appSettings.getNextPlaylistId() + 1);
        } else {
          Toast.makeText(context, "Playlist " + playlistName + " already existed. Please try again", Toast.LENGTH_SHORT).show();
          showCreatePlaylistDialog(context);
        }
      }
    });

    builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
      public void onClick(DialogInterface dialog, int which) {
        inputMethodManager.hideSoftInputFromWindow(input.getWindowToken(), 0);
      }
    });
    final AlertDialog dialog = builder.create();
    if (!AppUtils.isTablet(context)) {
      WindowManager.LayoutParams param = dialog.getWindow().getAttributes();
      param.gravity = Gravity.CENTER;
      param.y = -150;
    }
    dialog.getWindow().setType(AppUtils.getOverlayWindowType());
    dialog.show();
    dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(appSettings.getColorScheme().getAccentColor());
    dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(appSettings.getColorScheme().getAccentColor());
  }

  public static void showRenamePlaylistDialog(final Context context, final Playlist playlist) {
    // This separate PlaylistDao is used only for the duplicate-name check, while playlistDao does
    // the rename.
    final PlaylistDao nameCheckDao = new PlaylistDao(context);
    final PlaylistDao        playlistDao        = new PlaylistDao(context);
    final InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(
        Context.INPUT_METHOD_SERVICE);
    inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);

    final AppSettings     appSettings    = new AppSettings(context);
    final ColorScheme     colorScheme    = appSettings.getColorScheme();
    final AlertDialog.Builder builder = new AlertDialog.Builder(context);
    builder.setTitle("Rename playlist");
    final LinearLayout layout = new LinearLayout(context);
    layout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    layout.setPadding(50, 50, 50, 0);
    final EditText input = new EditText(context);
    AppUtils.setCursorColor(input, colorScheme.getAccentColor());
    input.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    input.getBackground().mutate().setColorFilter(colorScheme.getAccentColor(), PorterDuff.Mode.SRC_ATOP);
    input.setText(playlist.getName());
    input.setTextColor(Color.BLACK);
    input.setHintTextColor(Color.GRAY);
    // The field starts with the current name and the cursor after its last character.
    input.setSelection(input.getText().length());
    input.setFocusable(true);
    input.requestFocus();
    layout.addView(input);
    builder.setView(layout);

    builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
      public void onClick(DialogInterface dialog, int which) {
        // Unlike in the create dialogs, the name is not trimmed, so leading or trailing spaces are
        // kept and a name of only spaces passes the empty check.
        String name = input.getText().toString();
        // An empty or taken name only shows a toast and the dialog is not reopened, so the rename
        // is dropped and the keyboard is not hidden on these paths.
        if (TextUtils.isEmpty(name)) {
          Toast.makeText(context, "Invalid playlist name", Toast.LENGTH_SHORT).show();
        } else if (!nameCheckDao.contains(name)) {
          // The caller's Playlist object is renamed in place before it is written, so it holds the
          // new name after the dialog closes.
          playlist.setName(name);
          playlistDao.rename(playlist);
          inputMethodManager.hideSoftInputFromWindow(input.getWindowToken(), 0);
          Intent intent = new Intent("action.welvabex.playings.ACTION_REFRESH_MYPLAYLIST");
          context.sendBroadcast(intent);
        } else {
          Toast.makeText(context, "Playlist " + name + " already existed. Please try again",
              Toast.LENGTH_SHORT).show();
        }
      }
    });

    builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
      public void onClick(DialogInterface dialog, int which) {
        inputMethodManager.hideSoftInputFromWindow(input.getWindowToken(), 0);
      }
    });
    final AlertDialog dialog = builder.create();
    if (!AppUtils.isTablet(context)) {
      WindowManager.LayoutParams param = dialog.getWindow().getAttributes();
      param.gravity = Gravity.CENTER;
      param.y = -150;
    }
    dialog.getWindow().setType(AppUtils.getOverlayWindowType());
    dialog.show();
    dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(colorScheme.getAccentColor());
    dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(colorScheme.getAccentColor());
  }

  /**
   * Mutates the given Playlist: its thumbnail becomes this video's and its count goes up by one,
   * for example from 4 to 5, before the row is written back and the link is inserted.
   */
  public static void addVideoToPlaylist(Context context, VideoObject video, Playlist playlist) {
    final PlaylistVideoDao  playlistVideoDao  = new PlaylistVideoDao(context);
    final PlaylistDao       playlistDao       = new PlaylistDao(context);
    final VideoRepository   videoRepository   = new VideoRepository(context);

    // A video already linked to this playlist changes nothing and only shows a toast, so repeats
    // do not raise the count.
    if (!playlistVideoDao.containsVideo(playlist.getId(), video.getVideoId())) {
      playlist.setThumbnail(video.getThumbnail());
      playlist.setCount(playlist.getCount() + 1);
      playlistDao.update(playlist);
      playlistVideoDao.insert(new PlaylistVideo(playlist.getId(), video.getVideoId()));
      // The link built above holds only the playlist and video ids, so the video's own data is
      // saved separately.
      videoRepository.saveVideo(video);
      Toast.makeText(context, "Add " + video.getTitle() + " to Playlist " + playlist.getName() + " successed", Toast.LENGTH_SHORT).show();
      Intent intent = new Intent("action.welvabex.playings.ACTION_REFRESH_MYPLAYLIST");
      context.sendBroadcast(intent);
    } else {
      Toast.makeText(context, "Video already exists in Playlist " + playlist.getName(), Toast.LENGTH_SHORT).show();
    }
  }

  /**
   * Favorites use their own counter in AppSettings: the video's favorite order is the current
   * count, and then the count goes up by one. For example, a count of 4 gives order 4 and leaves
   * the count at 5.
   */
  public static void addVideoToFavorites(Context context, VideoObject video) {
    final VideoRepository videoRepository = new VideoRepository(context);
    final AppSettings     appSettings     = new AppSettings(context);
    if (!videoRepository.hasVideo(video.getVideoId())) {
      video.setFavoriteOrder(appSettings.getFavoriteCount());
      // When contains reports the id, the stored video is updated with the new favorite order
      // instead of being saved again.
      if (videoRepository.contains(video.getVideoId())) {
        videoRepository.updateVideo(video);
      } else {
        videoRepository.saveVideo(video);
      }
      appSettings.setFavoriteCount(appSettings.getFavoriteCount() + 1);
      // Favorites send a different action from the playlist refresh broadcast.
      Intent intent = new Intent("action.welvabex.playings.ACTION_REFESH_BOOKMARKS");
      context.sendBroadcast(intent);
      AppUtils.showToast(context, "Video added to favorites successfully");
    } else {
      AppUtils.showToast(context, "This video already exists in the favorites");
    }
  }
}
