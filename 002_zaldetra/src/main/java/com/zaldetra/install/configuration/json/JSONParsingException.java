/*
 * Parse error that carries a JSONLocation; the location's stream offset, cast to int, becomes the
 * ParseException error offset.
 */
package com.zaldetra.install.configuration.json;

import java.text.ParseException;

public final class JSONParsingException extends ParseException {

    private static final long serialVersionUID = 1L;
    private final JSONLocation jsonLocation_;

    public JSONParsingException(String message, JSONLocation jsonLocation) {
        super(message, (int) jsonLocation.getStreamOffset());
        jsonLocation_ = jsonLocation;
    }

    public JSONLocation getJSONLocation() {
        return jsonLocation_;
    }

}
