package architectury_inject_se_common_f5cc6a1468f54c098f8680d5a0a269fd_8ef4befe2bbeba6488303692bf2626dbc2e00b1103741dc889b803e9038902ecsecommon100devjar;

/**
 * Contains the methods injected in the API by the platform plugin.
 */
public final class PlatformMethods
{
    public static String getCurrentTarget() {
        // Fixed value; this class always reports the neoforge target.
        return "neoforge";
    }
}
