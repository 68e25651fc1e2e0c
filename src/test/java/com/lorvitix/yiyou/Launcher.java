package com.lorvitix.yiyou;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the program: the backend stand-in on a loopback port, the app pointed at it, and the
 * launcher activity under Robolectric; prints what each screen shows. Not part of the test run:
 * run it by name, `mvn test -Dtest=Launcher`, with optional steps a user would take, e.g.
 * -Dsteps="type et_input_organization 10001; click btn_add_organization; show".
 * Steps: type ID TEXT | click ID | item LISTID POSITION (a list or grid row) | back | wait MS | locate LAT LNG |
 * scan TEXT (the scanner's answer) | show.
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {

    @Test
    public void run() throws Exception {
        AppDriver d = new AppDriver(Long.getLong("tokenLifetime", 3600));
        System.out.println("Backend stand-in on 127.0.0.1:" + d.server.getPort());
        d.setLocation(39.9087, 116.3975);
        d.start();
        System.out.println(d.screen());
        for (String step : System.getProperty("steps", "").split(";")) {
            String[] w = step.trim().split(" ", 3);
            if (w[0].isEmpty()) {
                continue;
            }
            System.out.println(">> " + step.trim());
            if (w.length > 1 && w[0].matches("type|click|item")) {
                d.waitFor(() -> d.view(id(d, w[1])) != null);
            }
            switch (w[0]) {
                case "type":
                    d.type(id(d, w[1]), w.length > 2 ? w[2] : "");
                    break;
                case "click":
                    d.click(id(d, w[1]));
                    break;
                case "item":
                    d.clickItem(id(d, w[1]), Integer.parseInt(w[2]));
                    break;
                case "back":
                    d.back();
                    break;
                case "wait":
                    d.idle(Long.parseLong(w[1]));
                    break;
                case "locate":
                    d.setLocation(Double.parseDouble(w[1]), Double.parseDouble(w[2]));
                    d.settle();
                    break;
                case "scan":
                    d.answer(d.lastUnresolvedIntent, Activity.RESULT_OK,
                            new Intent().putExtra("SCAN_RESULT", w[1]));
                    break;
                default:
                    break;
            }
            d.idle(700);
            if (d.toast() != null) {
                System.out.println("toast: " + d.toast());
            }
            System.out.println(d.screen());
        }
        d.stop();
    }

    private static int id(AppDriver d, String name) {
        return d.app.getResources().getIdentifier(name, "id", d.app.getPackageName());
    }
}
