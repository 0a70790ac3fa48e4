/*
 * Stand-in for the platform's resource lookup: gives the text as written.
 */
package kd.bos.dataentity.resource;

public class ResManager {

    public static String loadKDString(String text, String id, String project) {
        return text;
    }
}
