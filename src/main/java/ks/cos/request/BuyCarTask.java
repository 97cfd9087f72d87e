/*
 * Submits a car purchase request carrying brand, model, name, address and phone number as
 * parameters; the response body is not read.
 */
package ks.cos.request;

import org.json.JSONObject;

public class BuyCarTask extends ApiTask {

    public BuyCarTask(String brandCar, String carType, String name, String address, String phoneNumber) {
        put("brandCar", brandCar);
        put("carType", carType);
        put("name", name);
        put("address", address);
        put("phoneNumber", phoneNumber);
    }

    @Override
    protected String getURL() {
        return "http://server.example/carinfo/mobile/news/buyCar";
    }

    @Override
    protected void resolveResult(JSONObject json) {

    }
}
