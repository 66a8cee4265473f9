/*
 * Short string keys kept as public static fields. Because they are static but not final, a
 * reassignment is visible to every later reader and changes the keys any later code emits.
 */
package jsonparams;

/**
 * Description:信号量构建key集
 *
 */
public class SignalKeys {

    /**
     * Each field holds its own name without the Key suffix: vmKey holds "vm", emJKey holds "emJ"
     * and probeKey holds "probe".
     */
    public static String vmKey = "vm";

    public static String hdKey = "hd";

    public static String exKey = "ex";

    public static String maKey = "ma";

    public static String abiKey = "abi";

    public static String moKey = "mo";

    public static String emJKey = "emJ";

    public static String ablKey = "abl";

    public static String hitKey = "hit";

    public static String prKey = "pr";

    public static String brKey = "br";

    public static String btKey = "bt";

    public static String probeKey = "probe";

    public static String ikKey = "ik";

    public static String roKey = "ro";

    public static String emAKey = "emA";

    public static String deKey = "de";

    public static String uKey = "u";

    public static String abKey = "ab";

    public static String stKey = "st";

    public static String hoKey = "ho";

    public static String adKey = "ad";

    public static String teKey = "te";

    public static String dtKey = "dt";

    public static String srKey = "sr";

    public static String abfKey = "abf";
}
