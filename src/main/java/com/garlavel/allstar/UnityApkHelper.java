/*
 * Reads the Unity player's bundled settings.xml asset line by line and reports whether the first
 * line mentioning useObb also contains True, treating any read failure as false.
 */
package com.garlavel.allstar;

import com.unity3d.player.UnityPlayer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class UnityApkHelper {
    public UnityApkHelper() {

    }

    // Checks the useObb flag in the Unity player's bundled settings.xml
    public boolean isUnityApkUseObb() {
        try {
            InputStream input = UnityPlayer.currentActivity.getAssets().open("bin/Data/settings.xml");

            BufferedReader br = new BufferedReader(new InputStreamReader(input));

            String line = null;

            while ((line = br.readLine()) != null) {
                // Only the first matching line decides, and the check is case-sensitive, so a
                // lowercase "true" returns false.
                if (line.contains("useObb")) {
                    if (line.contains("True")) {
                        br.close();
                        input.close();

                        return true;
                    } else {
                        br.close();
                        input.close();

                        return false;
                    }
                }
            }

            br.close();
            input.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Reached when no line mentions useObb or an IOException was thrown; both cases report
        // false.
        return false;
    }

}
