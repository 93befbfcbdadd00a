// Stand-in for the Baidu LBS auth SDK (com.baidu.lbsapi.auth): only the members this app calls.
package com.baidu.lbsapi.auth;

public interface LBSAuthManagerListener {
    void onAuthResult(int status, String message);
}
