package com.zalsazo.alentandoriver;

import android.media.MediaPlayer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * Host setting: a device's player takes any file or URL; this one buffers each for a second and
 * plays it for three minutes. A call in the wrong state throws or reports an error, as on a device.
 */
@Implements(MediaPlayer.class)
public class DeviceMediaPlayer extends ShadowMediaPlayer {

	@Implementation
	@Override
	protected void __constructor__() {
		super.__constructor__();
		setInvalidStateBehavior(InvalidStateBehavior.EMULATE);
	}

	@Override
	public void doSetDataSource(DataSource dataSource) {
		addMediaInfo(dataSource, new MediaInfo(180000, 1000));
		super.doSetDataSource(dataSource);
	}
}
