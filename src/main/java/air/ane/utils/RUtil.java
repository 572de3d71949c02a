package air.ane.utils;

import air.ane.sdkbase.SDKExtension;

public class RUtil {

    /** The string of that resource id, through the extension context's activity. */
    public static String getRString(int id) {
        return SDKExtension.context.getActivity().getString(id);
    }
}
