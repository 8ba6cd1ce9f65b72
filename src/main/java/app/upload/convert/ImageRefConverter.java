/*
 * Turns an Upload.ImageRef message or its builder into a Converter by delegating to
 * Converters.create.
 */
package app.upload.convert;

import convert.Converter;
import convert.Converters;

import jp.co.calvero.protobuf.Upload;

public abstract class ImageRefConverter {

	public static Converter convert(final Upload.ImageRefOrBuilder messageOrBuilder) {
		return Converters.create(messageOrBuilder);
	}
}
