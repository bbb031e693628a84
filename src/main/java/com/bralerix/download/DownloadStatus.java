/*
 * Integer codes for a download's lifecycle states, PREPARE (0) through FAIL (6), with valueOf
 * turning a code into a short English label.
 */
package com.bralerix.download;

public class DownloadStatus {
    /* 准备状态 */
    public final static int PREPARE = 0;
    /* 等待状态 */
    public final static int WAIT = 1;
    /* 处理中状态 */
    public final static int PROCESS = 2;
    /* 暂停状态 */
    public final static int PAUSE = 3;
    /* 取消状态 */
    public final static int CANCEL = 4;
    /* 成功状态 */
    public final static int SUCC = 5;
    /* 失败状态 */
    public final static int FAIL = 6;

    public static String valueOf(int status) {
        String desp;
        switch (status) {
            case CANCEL: {
                desp = "Cancel";
                break;
            }
            case FAIL: {
                desp = "Fail";
                break;
            }
            case PAUSE: {
                desp = "Pause";
                break;
            }
            case PREPARE: {
                desp = "Prepare";
                break;
            }
            case PROCESS: {
                desp = "Process";
                break;
            }
            case SUCC: {
                desp = "Succ";
                break;
            }
            case WAIT: {
                desp = "Wait";
                break;
            }
            // Any code outside 0 to 6 gets the fallback label instead of an exception.
            default:
                desp = "Unkonw";
        }

        return desp;
    }
}
