package com.belnetor.jiexing.net;

import com.peldevia.retrofit.utils.ApiRequestParamInterface;

import java.util.Map;

public class andApiParam implements ApiRequestParamInterface {
    @Override
    public String RequestParam() {
        return CarbonConstant.CARBON_SERVER;
    }

    @Override
    public Map<String, String> parammap() {
        return null;
    }


    @Override
    public void result(Object object) {



    }
}
