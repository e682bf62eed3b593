/*
 * Shows a music player page: the current track's title and artist with a cover, a play/pause
 * checkbox, previous and next buttons, and a progress seek bar. It listens to PlaybackManager for
 * play-state and metadata changes, and registers a headset-plug receiver. onCreateView must run in
 * order: views are found, then the player, default cover and handler are set up, then the state is
 * read, and only then are listeners and the receiver attached. The playing flag is the page's own
 * record of play state, updated by callbacks and clicks, and it gates next and previous.
 * onDestroyView detaches the listener, clears the images, recycles the default cover, unregisters
 * the receiver and cancels the pending handler message.
 */
package com.lanveno.vservice.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.lanveno.common.ui.BaseFragment;
import com.lanveno.vservice.R;
import com.lanveno.vservice.VAppImpl;
import com.lanveno.vservice.manager.MusicPlayer;
import com.lanveno.vservice.manager.NavigationManager;
import com.lanveno.vservice.model.TrackInfo;
import com.lanveno.vservice.music.PlaybackListener;
import com.lanveno.vservice.music.PlaybackManager;
import com.lanveno.vservice.ui.widget.CircleImageView;
import com.lanveno.vservice.ui.widget.HalfCircleView;
import com.lanveno.vservice.ui.widget.MarqueeTextView;
import com.lanveno.vservice.utils.DeviceUtils;
import com.lanveno.vservice.utils.LogUtil2;

@SuppressLint("InflateParams")
public class MusicFragment extends BaseFragment implements View.OnClickListener,
		PlaybackListener {

	private View rootView;
	private Context context;
	private CircleImageView albumArt;
	private ImageButton playlistButton, prevButton, nextButton;
	private CheckBox playCheck;
	private HalfCircleView outerHalo;
	HalfCircleView innerHalo;
	RelativeLayout  contentLayout;
	FrameLayout   coverLayout;
	private MarqueeTextView titleText;
	private Bitmap blurredCover, defaultCover;
	BitmapDrawable coverDrawable;
	SeekBar  progressSeek;
	Animation fadeIn;
	Handler  delayHandler;
	private HeadsetReceiver headsetReceiver; 
	MusicPlayer player;
	/**
	 * Set after the first playing callback that has metadata loads the current track, so later
	 * plays do not reload it. It is never reset on this instance.
	 */
	private boolean autoSwitchDone = false;
	
	boolean playing;

	private Bitmap scaleBitmap(Bitmap current, int width) {
		Matrix m = new Matrix();
		float scale = width * 1.0f / current.getWidth();
		m.postScale(scale, scale);
		if (current.getWidth() > 0 && current.getHeight() > 0) {
			return Bitmap.createBitmap(current, 0, 0, current.getWidth(),
					current.getHeight(), m, true);
		} else {
			return current;
		}
	}

	/**
	 * The text is title + separator + artist. Bold covers [0, title.length()) and normal runs from
	 * there to the end, so the separator and artist are not bold. For example, title "Ab" makes
	 * characters 0 and 1 bold.
	 */
	private SpannableString buildTitle(String title, String artist) {
		SpannableString s = new SpannableString(title
				+ context.getResources().getString(R.string.title_separator)
				+ artist);
		s.setSpan(new StyleSpan(Typeface.BOLD), 0, title.length(),
				Spannable.SPAN_INCLUSIVE_INCLUSIVE);
		s.setSpan(new StyleSpan(Typeface.NORMAL), title.length(), s.length(),
				Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		return s;
	}

	/**
	 * The blur is not applied at once; it is handed to BlurPreDrawListener on the view's next
	 * pre-draw pass, together with the bitmap and radius.
	 */
	final void applyBlur(final ImageView view, final Bitmap input, final float radius) {
		view.getViewTreeObserver().addOnPreDrawListener(
				new BlurPreDrawListener(this, view, input, radius));
	}

	private void findViews() {
		outerHalo = (HalfCircleView) rootView.findViewById(R.id.halo);
		albumArt = (CircleImageView) rootView.findViewById(R.id.album_art);
		playCheck = (CheckBox) rootView.findViewById(R.id.play);
		nextButton = (ImageButton) rootView.findViewById(R.id.next);
		prevButton = (ImageButton) rootView.findViewById(R.id.prev);
		playlistButton = (ImageButton) rootView.findViewById(R.id.playlist);
		innerHalo = (HalfCircleView) rootView
				.findViewById(R.id.innerHalo);
		contentLayout = (RelativeLayout) rootView.findViewById(R.id.realView);
		coverLayout = (FrameLayout) rootView.findViewById(R.id.coverLayout);
		progressSeek = (SeekBar) rootView.findViewById(R.id.progress_seekbar);
		// Focusing the seek bar lets key events reach SeekKeyListener.
		progressSeek.setFocusableInTouchMode(true);
		progressSeek.requestFocus();
		titleText = (MarqueeTextView) rootView.findViewById(R.id.track_title);
		// Draws a 1px opaque grey shadow offset by (1,1) behind the title.
		titleText.setShadowLayer(1f, 1f, 1f, 0xFF535353);
	}

	private void bindListeners() {
		// Registers this page as the playback listener; onDestroyView sets it back to null.
		PlaybackManager.getInstance().setListener(this);
		nextButton.setOnClickListener(this);
		prevButton.setOnClickListener(this);
		playlistButton.setOnClickListener(this);
		playCheck.setOnClickListener(this);
		progressSeek.setOnSeekBarChangeListener(new SeekListener(this));
		progressSeek.setOnKeyListener(new SeekKeyListener(this));
	}
	
	private void registerHeadsetReceiver() {
		// The receiver object is reused if one exists, but it is registered again on each call.
		if (headsetReceiver == null) {
			headsetReceiver = new HeadsetReceiver(this);
		}
		IntentFilter filter = new IntentFilter(Intent.ACTION_HEADSET_PLUG);
		context.registerReceiver(headsetReceiver, filter);
	}

	private void initPlayer() {
		player = MusicPlayer.getInstance();
		defaultCover = BitmapFactory.decodeResource(context
				.getResources(), R.drawable.page_bg_norecord_center);
		albumArt.setImageBitmap(defaultCover);
		// The handler uses the application's main looper, so its delayed messages are handled on
		// the UI thread.
		delayHandler = new ProgressHandler(this, VAppImpl.getInstance().getMainLooper());
	}

	final boolean hasNoTrack() {
		return (PlaybackManager.getInstance().getActiveSession() == null);
	}

	void refreshState() {
		// When the player is inactive only the fade-in is set up, and the title, cover and
		// checkbox keep their inflated state. The seek bar is still updated below in both
		// branches.
		if (!player.isActive()) {
			fadeInContent();
		} else {
			titleText.setVisibility(View.VISIBLE);
			coverLayout.setVisibility(View.GONE);
			TrackInfo track = PlaybackManager.getInstance().getCurrentTrack();
			// State 3 means playing; state 1 shows the empty title
			if (track.available && track.state != 1) {
				// An available track in any state other than 1 and 3 (for example 2) leaves
				// playing false but still loads its metadata.
				playing = (track.state == 3 ? true : false);
				if (track.metadata != null) {
					updateTrack(track);
				}
			} else {
				playing = false;
				String title = context.getString(R.string.no_track);
				String artist = context.getString(R.string.no_album);
				titleText.setText(buildTitle(title, artist));
			}
			playCheck.setChecked(playing);
		}

		// The maximum is set before the progress, so the position is not clamped against an older,
		// smaller maximum.
		progressSeek.setMax(player.getDuration());
		progressSeek.setProgress(player.getPosition());
	}

	private void refreshCover() {
		// The same cover bitmap is shown in the round album view and passed with a radius of 15 to
		// the halo blur.
		albumArt.setImageBitmap(blurredCover);
		applyBlur(outerHalo, blurredCover, 15f);
	}

	private void fadeInContent() {
		// A 1000 ms fade from transparent to opaque is built here and handed to
		// FadePreDrawListener for the layout's next pre-draw pass.
		fadeIn = new AlphaAnimation(0.0f, 1.0f);
		fadeIn.setDuration(1000);
		ViewTreeObserver ob = contentLayout.getViewTreeObserver();
		ob.addOnPreDrawListener(new FadePreDrawListener(this));
	}

	@Override
	public void onTrackChanged(TrackInfo track) {
	}

	@Override
	public void onPlayStateChanged(TrackInfo track) {
		// States 1 and 2 both count as not playing and state 3 as playing; any other state leaves
		// the flag and the checkbox unchanged.
		switch (track.state) {
		case 1:
		case 2:
			playing = false;
			playCheck.setChecked(false);
			break;
		case 3:
			playing = true;
			playCheck.setChecked(true);
			// The track shown comes from PlaybackManager.getCurrentTrack rather than from the
			// callback argument.
			if (!autoSwitchDone && track.metadata != null) {
				TrackInfo newTrack = PlaybackManager.getInstance().getCurrentTrack();
				updateTrack(newTrack);
				autoSwitchDone = true;
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onTrackUpdated(TrackInfo track) {
		updateTrack(track);
	}

	@Override
	public void onTrackStopped(TrackInfo track) {
	}

	public void updateTrack(TrackInfo track) {
		String title = track.getTitle();
		String artist = track.getArtist();
		blurredCover = track.getCover(defaultCover);
		titleText.setText(buildTitle(title, artist));
		refreshCover();
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.next:
			// Next and previous are ignored while the page believes nothing is playing.
			if (playing) {
				player.next();
			}
			break;
		case R.id.prev:
			if (playing) {
				player.previous();
			}
			break;
		case R.id.play:
			if (playing) {
				player.pause();
				playing = false;
			} else {
				// With no active session the play click never sets playing. Only when getMusicMode
				// returns 3 does it launch the external player and queue message 0 after 1500 ms;
				// otherwise the click does nothing.
				if (hasNoTrack()) {
					if (3 == DeviceUtils.getMusicMode()) {
						DeviceUtils.launchMusicPlayer();
						delayHandler.sendEmptyMessageDelayed(0, 1500L);
					}
				} else {
					player.play();
					playing = true;
				}
			}
			break;
		case R.id.playlist:
			// The playlist button simply goes back through NavigationManager.
			NavigationManager.getInstance().goBack();
			break;
		default:
			break;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		LogUtil2.info("UWin", "MusicFragment::onCreateView");
		rootView = inflater.inflate(R.layout.page_music, null);
		context = VAppImpl.getInstance().getContext();
		findViews();
		initPlayer();
		refreshState();
		bindListeners();
		registerHeadsetReceiver();
		return rootView;
	}

	@Override
	public void onDestroyView() {

		LogUtil2.info("UWin", "MusicFragment::onDestroyView");
		// The listener is detached first, so playback callbacks no longer reach views that are
		// being cleared.
		PlaybackManager.getInstance().setListener(null);
		player = null;
		if (outerHalo != null) {
			outerHalo.setImageDrawable(null);
		}
		if (innerHalo != null) {
			innerHalo.setImageDrawable(null);
		}
		if (albumArt != null) {
			albumArt.setImageDrawable(null);
			albumArt = null;
		}
		if (this.coverDrawable != null) {
			this.coverDrawable.getBitmap().recycle();
			this.coverDrawable = null;
		}
		// The default cover is recycled only after albumArt has been cleared of it, since a
		// recycled bitmap must not be drawn.
		if (defaultCover != null) {
			defaultCover.recycle();
			defaultCover = null;
		}
		if (headsetReceiver != null) {
			// Unregistering needs context, so it must happen before context is nulled at the end.
			context.unregisterReceiver(headsetReceiver);
			headsetReceiver = null;
		}
		if (delayHandler != null) {
			// Cancels the delayed message queued by a play click, so it does not run after the
			// page is gone.
			delayHandler.removeMessages(0);
			delayHandler = null;
		}
		this.blurredCover = null;
		this.rootView = null;
		this.context = null;
	}

}
