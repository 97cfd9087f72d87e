/*
 * Asks the server to send a verification code to the given mobile number under the moblieNumber
 * key; the response is not read.
 */
package ks.cos.request;

import org.json.JSONObject;

/**
 * @Description: 发送验证码
 */
public class SendCodeTask extends ApiTask {

    public SendCodeTask(String mobileNumber) {
        put("moblieNumber",mobileNumber);
    }

    @Override
    protected String getURL() {
        return "http://server.example/carinfo/mobile/news/sendCode";
    }

    @Override
    protected void resolveResult(JSONObject json) {

    }

}
