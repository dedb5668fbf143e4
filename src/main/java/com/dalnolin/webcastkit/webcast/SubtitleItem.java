package com.dalnolin.webcastkit.webcast;

import android.net.Uri;
import android.webkit.MimeTypeMap;

import androidx.annotation.NonNull;

import java.util.Locale;

/**
 * A subtitle track for the receiver. Only the uri is set; the mime type comes from its extension,
 * the label from its last path segment and the language from the phone's locale.
 */
public class SubtitleItem {
	// region val
	private final Uri uri;
	private final String mimeType;
	private final String language;
	private final String label;
	
	// endregion
	// region get
	
	public Uri getUri() {
		return uri;
	}
	
	public String getMimeType() {
		return mimeType;
	}
	
	public String getLanguage() {
		return language;
	}
	
	public String getLabel() {
		return label;
	}
	
	// endregion
	// region constructor
	private SubtitleItem(@NonNull Uri uri, String mimeType, String language, String label) {
		this.uri = uri;
		this.mimeType = mimeType;
		this.language = language;
		this.label = label;
	}
	
	// endregion
	// region override
	@Override
	public String toString() {
		return "SubtitleItem{" +
				"uri=" + uri +
				", mimeType='" + mimeType + '\'' +
				", language='" + language + '\'' +
				", label='" + label + '\'' +
				'}';
	}
	
	// endregion
	// region builder
	public static class Builder {
		private Uri uri;
		
		public SubtitleItem build() {
			String ext = MimeTypeMap.getFileExtensionFromUrl(uri.toString());
			return new SubtitleItem(uri,
			                        MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext),
			                        Locale.getDefault().getLanguage(),
			                        uri.getLastPathSegment());
		}
		
		public Builder setUri(@NonNull Uri uri) {
			this.uri = uri;
			return this;
		}
	}
	// endregion
}
