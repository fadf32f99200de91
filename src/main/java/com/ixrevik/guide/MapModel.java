package com.ixrevik.guide;

import java.util.Map;

/**
 * Backend answer holding preference values by key, e.g. {"data": {"prefName": "value"}}.
 */
public class MapModel {
    public Map<String, Object> data;
}
