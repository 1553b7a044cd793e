/*
 * Builds a debug view of the config sections by serializing the current mediation data to a JSON
 * object and storing it under the mediation section. getConfig writes into the shared
 * ConfigDataUtils.sections map itself, so every reader of that map sees the new mediation section,
 * and any earlier one is replaced.
 */
package com.belnofen.gamesdk.base;

import com.google.gson.JsonObject;
import com.belnofen.gamesdk.json_gson.MyJsonParser;

import config.ConfigDataUtils;
import app.config.ConfigCenter;
import logging.Logger;
import app.ad.function.MediationFunction;
import app.ad.data.MediationData;

import java.util.concurrent.ConcurrentHashMap;

public class DebugService {

    public static final String TAG = "DebugService";

    public DebugService() {
    }

    public ConcurrentHashMap<String, ConcurrentHashMap<String, JsonObject>> getConfig() {
        ConcurrentHashMap<String, ConcurrentHashMap<String, JsonObject>> sections = ConfigDataUtils.sections;
        MediationData originData = MediationFunction.INSTANCE.getValue();
        ConcurrentHashMap<String, JsonObject> mediationSection = new ConcurrentHashMap<>();
        MyJsonParser parser = new MyJsonParser();
        JsonObject jsonObject = parser.parseJson(parser.toJson(originData));
        Logger.log(TAG, "originData.toString():%s,jsonobject;%s", originData, jsonObject);
        // When serializing the current data gives no object, the default MediationData is parsed
        // from its toString output instead, so the mediation function key still gets an entry.
        if (jsonObject == null) {
            JsonObject newObject = new MyJsonParser().parseJson(MediationFunction.INSTANCE.createDefault().toString());
            Logger.log(TAG, "newObject:%s,", newObject);
            mediationSection.put(ConfigCenter.MEDIATION_FUNC, newObject);
        } else {
            mediationSection.put(ConfigCenter.MEDIATION_FUNC, jsonObject);
        }
        sections.put(ConfigCenter.MEDIATION_SEC, mediationSection);
        return sections;
    }
}
