/*
 * Carries one playback control signal together with its media type, a status code, free-form
 * parameters and optional media and subtitle items. Instances are built only through Builder,
 * where status starts at HttpURLConnection.HTTP_OK (200) and every other field starts null. Fields
 * are final once built, but the params map is stored as passed in, not copied.
 */
package com.dalnolin.webcastkit.webcast;

import androidx.annotation.NonNull;

import java.net.HttpURLConnection;
import java.util.Map;

public class SignalInfo {
	/**
	 * The kind of media a signal refers to; UNKNOWN covers anything else.
	 */
	public enum Type {
		UNKNOWN,
		VIDEO,
		AUDIO,
		IMAGE,
	}
	
	/**
	 * Control commands and the state or progress reports that go with them.
	 */
	public enum Signal {
		IDLE,
		PLAY,
		PAUSE,
		STOP,
		VOLUME,
		FORWARD,
		REWIND,
		SEEK,
		SUBTITLE,
		LOAD,
		DURATION,
		POSITION,
		
		
		END,
	}
	
	// region val
	private final Signal signal;
	private final Type type;
	/**
	 * An HTTP-style status code; it stays 200 unless setStatus changes it.
	 */
	private final int status;
	/**
	 * Stored by reference, so later changes to the caller's map show through getParams.
	 */
	private final Map<String, Object> params;
	private final MediaItem mediaItem;
	private final SubtitleItem subtitleItem;
	// endregion
	// region get
	
	public MediaItem getMediaItem() {
		return mediaItem;
	}
	
	public Map<String, Object> getParams() {
		return params;
	}
	
	public Signal getSignal() {
		return signal;
	}
	
	public int getStatus() {
		return status;
	}
	
	public SubtitleItem getSubtitleItem() {
		return subtitleItem;
	}
	
	public Type getType() {
		return type;
	}
	
	// endregion
	// region constructor
	private SignalInfo(@NonNull Signal signal,
	                   @NonNull Type type,
	                   int status,
	                   @NonNull Map<String, Object> params,
	                   @NonNull MediaItem mediaItem,
	                   @NonNull SubtitleItem subtitleItem) {
		this.signal = signal;
		this.type = type;
		this.status = status;
		this.params = params;
		this.mediaItem = mediaItem;
		this.subtitleItem = subtitleItem;
	}
	
	// endregion
	// region override
	@Override
	public String toString() {
		return "SignalInfo{" +
				"signal=" + signal +
				", type=" + type +
				", status=" + status +
				", params=" + params +
				", mediaItem=" + mediaItem +
				", subtitleItem=" + subtitleItem +
				'}';
	}
	
	// endregion
	// region builder
	public static class Builder {
		// region val
		private Signal signal;
		private Type type;
		private int status = HttpURLConnection.HTTP_OK;
		private Map<String, Object> params;
		private MediaItem mediaItem;
		private SubtitleItem subtitleItem;
		
		// endregion
		
		// region public
		public SignalInfo build() {
			// Fields that were never set, such as params or subtitleItem, reach the SignalInfo as
			// null.
			return new SignalInfo(signal, type, status, params, mediaItem, subtitleItem);
		}
		
		public Builder setMediaItem(@NonNull MediaItem mediaItem) {
			this.mediaItem = mediaItem;
			return this;
		}
		
		public Builder setParams(@NonNull Map<String, Object> params) {
			// Replaces any earlier map; unlike MediaItem.Builder.setHeaders, it does not merge.
			this.params = params;
			return this;
		}
		
		public Builder setSignal(@NonNull Signal signal) {
			this.signal = signal;
			return this;
		}
		
		public Builder setStatus(int status) {
			this.status = status;
			return this;
		}
		
		public Builder setSubtitleItem(@NonNull SubtitleItem subtitleItem) {
			this.subtitleItem = subtitleItem;
			return this;
		}
		
		public Builder setType(@NonNull Type type) {
			this.type = type;
			return this;
		}
		// endregion
	}
	// endregion
}
