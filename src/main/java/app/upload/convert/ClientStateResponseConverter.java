/*
 * Turns an Upload.ClientStateResponse message or its builder into a Converter by delegating to
 * Converters.create.
 */
package app.upload.convert;

import convert.Converter;
import convert.Converters;

import jp.co.calvero.protobuf.Upload;

public abstract class ClientStateResponseConverter {

	public static Converter convert(final Upload.ClientStateResponseOrBuilder messageOrBuilder) {
		return Converters.create(messageOrBuilder);
	}
}
