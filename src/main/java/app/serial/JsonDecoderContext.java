/*
 * Combines Decoder and StructureDecoder with access to the current JsonElement and a JsonFormat.
 */
package app.serial;

import decoding.StructureDecoder;

import kotlinx.serialization.encoding.Decoder;
import kotlinx.serialization.json.JsonElement;

public interface JsonDecoderContext extends Decoder, StructureDecoder {
    JsonElement jsonElement();

    JsonFormat descriptor();
}
