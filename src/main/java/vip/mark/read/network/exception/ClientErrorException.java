/*
 * IOException that carries a server-reported failure: a numeric code, a message and a JSON
 * payload. The message goes to the superclass, so errMessage and getMessage return the same text.
 */
package vip.mark.read.network.exception;

import java.io.IOException;

import org.json.JSONObject;

/**
 * 服务器返回失败，错误信息的异常
 */
public class ClientErrorException extends IOException {

    private final int mErrCode;
    private final JSONObject mErrData;

    public ClientErrorException(int errCode, String errMessage, JSONObject errData) {
        super(errMessage);
        mErrCode = errCode;
        mErrData = errData;
    }

    public int errCode() {
        return mErrCode;
    }

    public String errMessage() {
        return this.getMessage();
    }

    public JSONObject errData() {
        return mErrData;
    }

}
