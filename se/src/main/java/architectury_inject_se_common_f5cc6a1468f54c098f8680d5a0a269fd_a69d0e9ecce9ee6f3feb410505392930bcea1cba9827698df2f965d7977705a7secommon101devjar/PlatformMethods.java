package architectury_inject_se_common_f5cc6a1468f54c098f8680d5a0a269fd_a69d0e9ecce9ee6f3feb410505392930bcea1cba9827698df2f965d7977705a7secommon101devjar;

public final class PlatformMethods {

    /**
     * What platform is running on the current environment.
     * @return Getting the current loader this is running on (e.g. fabric or forge)
     */
    public static String getCurrentTarget() {
        // Fixed to the one loader this class is built into, so every call returns the same string.
        return "neoforge";
    }
}
