/*
 * Holds, in final fields, one castable item: its source URI, request headers, MIME type, display
 * data and the cast URL it is served under. Instances come only from Builder, which starts with an
 * 800x600 resolution, rotation 0 and duration 0, an empty header map, and null for every other
 * field until it is set. DataTask reads uri, headers, mime and castUrl to decide how to serve the
 * item, and CastCache stores items by their cast URL.
 */
package com.dalnolin.webcastkit.webcast;

import android.net.Uri;
import android.util.Size;

import androidx.annotation.NonNull;

import java.util.HashMap;
import java.util.Map;

public class MediaItem {
	// region val
	private final Uri uri;
	/**
	 * Sent upstream on every proxied request and playlist rewrite for this item.
	 */
	private final Map<String, String> headers;
	private final String mime;
	private final String icon;
	private final String title;
	private final int rotation;
	private final Size resolution;
	private final long duration;
	/**
	 * The key under which DataTask finds the item; its port is also used when a playlist is
	 * rewritten.
	 */
	private final String castUrl;
	
	// endregion
	// region get
	
	public String getCastUrl() {
		return castUrl;
	}
	
	public long getDuration() {
		return duration;
	}
	
	public Map<String, String> getHeaders() {
		return headers;
	}
	
	public String getIcon() {
		return icon;
	}
	
	public String getMime() {
		return mime;
	}
	
	public Size getResolution() {
		return resolution;
	}
	
	public int getRotation() {
		return rotation;
	}
	
	public String getTitle() {
		return title;
	}
	
	public Uri getUri() {
		return uri;
	}
	
	// endregion
	// region constructor
	private MediaItem(@NonNull Uri uri,
	                  @NonNull Map<String, String> headers,
	                  @NonNull String mime,
	                  @NonNull String icon,
	                  @NonNull String title,
	                  int rotation,
	                  @NonNull Size resolution,
	                  long duration,
	                  @NonNull String castUrl) {
		this.uri = uri;
		// Holds the builder's own map, so calling setHeaders on the same Builder after build()
		// also changes this item's headers.
		this.headers = headers;
		this.mime = mime;
		this.icon = icon;
		this.title = title;
		this.rotation = rotation;
		this.resolution = resolution;
		this.duration = duration;
		this.castUrl = castUrl;
	}
	
	// endregion
	// region override
	@Override
	public String toString() {
		return "MediaItem{" +
				"uri=" + uri +
				", headers=" + headers +
				", mime='" + mime + '\'' +
				", icon='" + icon + '\'' +
				", title='" + title + '\'' +
				", rotation=" + rotation +
				", resolution=" + resolution +
				", duration=" + duration +
				", castUrl='" + castUrl + '\'' +
				'}';
	}
	
	// endregion
	
	// region builder
	public static class Builder {
		// region val
		private Uri uri;
		/**
		 * One map per Builder, filled by setHeaders and handed to every item this Builder builds.
		 */
		private final Map<String, String> headers = new HashMap<>();
		private String mime;
		private String icon;
		private String title;
		private int rotation = 0;
		/**
		 * Used when setResolution is never called.
		 */
		private Size resolution = new Size(800, 600);
		private long duration = 0L;
		private String castUrl;
		
		// endregion
		// region public
		public MediaItem build() {
			// Fields that were never set (uri, mime, icon, title, castUrl) reach the item as null.
			return new MediaItem(uri,
			                     headers,
			                     mime,
			                     icon,
			                     title,
			                     rotation,
			                     resolution,
			                     duration,
			                     castUrl);
		}
		
		public Builder setCastUrl(@NonNull String castUrl) {
			this.castUrl = castUrl;
			return this;
		}
		
		public Builder setDuration(long duration) {
			this.duration = duration;
			return this;
		}
		
		public Builder setHeaders(@NonNull Map<String, String> headers) {
			// Merges into the existing headers instead of replacing them: {A:1} and then {A:2,
			// B:3} leaves A=2 and B=3.
			this.headers.putAll(headers);
			return this;
		}
		
		public Builder setIcon(@NonNull String icon) {
			this.icon = icon;
			return this;
		}
		
		public Builder setMime(@NonNull String mime) {
			this.mime = mime;
			return this;
		}
		
		public Builder setResolution(@NonNull Size resolution) {
			this.resolution = resolution;
			return this;
		}
		
		public Builder setRotation(int rotation) {
			this.rotation = rotation;
			return this;
		}
		
		public Builder setTitle(@NonNull String title) {
			this.title = title;
			return this;
		}
		
		public Builder setUri(@NonNull Uri uri) {
			this.uri = uri;
			return this;
		}
		// endregion
	}
	
	// endregion
}
