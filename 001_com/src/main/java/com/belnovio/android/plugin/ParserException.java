package com.belnovio.android.plugin;

/**
 * A parse that gives no stream. Codes: 6 no result, 8 no id or empty reply, 9 bad JSON, 10 API
 * status or data, 17 paid video.
 */
public class ParserException extends RuntimeException {
    /**
     * It is unchecked, so parseUri throws it without declaring it, and callers must catch it
     * themselves.
     */
    private final int code;

    public ParserException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
