// Stand-in for the place data behind Baidu's geocoding and district services, which can't be had here:
// the small place table places.txt beside this file, a name and its points ("lat,lng;lat,lng;...") a line.
// Like the services, the searches that read it answer later, posted on the main looper.
package com.baidu.mapapi.search.core;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Places {
    private static Map<String, List<LatLng>> table;

    public static synchronized Map<String, List<LatLng>> table() {
        if (table == null) {
            table = new LinkedHashMap<>();
            try (BufferedReader in = new BufferedReader(new InputStreamReader(
                    Places.class.getResourceAsStream("places.txt"), StandardCharsets.UTF_8))) {
                for (String line; (line = in.readLine()) != null; ) {
                    if (line.isEmpty() || line.startsWith("#")) continue;
                    String[] parts = line.split("\t");
                    List<LatLng> points = new ArrayList<>();
                    for (String point : parts[1].split(";")) {
                        String[] ll = point.split(",");
                        points.add(new LatLng(Double.parseDouble(ll[0]), Double.parseDouble(ll[1])));
                    }
                    table.put(parts[0], points);
                }
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return table;
    }

    public static void answerLater(Runnable answer) {
        new Handler(Looper.getMainLooper()).post(answer);
    }
}
