/*
 * Turns an Upload.UploadedUitsId3Tag message or its builder into a Converter through
 * Converters.create.
 */
package app.upload.convert;

import convert.Converter;
import convert.Converters;

import jp.co.calvero.protobuf.Upload;

public abstract class UploadedUitsId3TagConverter {

	public static Converter convert(final Upload.UploadedUitsId3TagOrBuilder messageOrBuilder) {
		return Converters.create(messageOrBuilder);
	}
}
