/*
 * Receives the result of a version check for MyadtFragment and turns it into either an upgrade
 * prompt or an error toast. onGot casts the result to a Map and passes it to checkVersionResult,
 * which needs both CurrentVersion and OnlineVersion entries, while onGettingFailed covers a failed
 * fetch. Every path except a null map dismisses checkProgressDialog when it exists.
 */
package com.jf.andaotong.ui;

import android.util.Log;

import com.jf.andaotong.entity.Version;
import com.jf.andaotong.util.AccessHandler;

import java.util.Map;

class VersionCheckHandler2 extends AccessHandler {
    final MyadtFragment fragment;

    VersionCheckHandler2(final MyadtFragment fragment) {
        this.fragment = fragment;
    }

    public void checkVersionResult(final Map map) {
        // A null map, including a null result passed through onGot, is logged and reported with a
        // toast.
        if (map == null) {
            Log.e("Myadt_tongban_add", "Version无效");
            fragment.showToast("检查更新失败，获取不到最新版本信息");
            return;
        }

        try {
            fragment.currentVersion = (Version) map.get("CurrentVersion");
            // A missing version closes the progress dialog, shows a toast and returns early.
            if (fragment.currentVersion == null) {
                Log.e("MyadtFragment", "mCurrentVersion无效");
                if (fragment.checkProgressDialog != null) {
                    fragment.checkProgressDialog.dismiss();
                }
                fragment.showToast("检查更新失败，获取不到最新版本信息");
                return;
            }
            // OnlineVersion is checked the same way as CurrentVersion, so both are stored on the
            // fragment before the alertor is touched.
            fragment.onlineVersion = (Version) map.get("OnlineVersion");
            if (fragment.onlineVersion == null) {
                Log.e("MyadtFragment", "mOnlineVersion无效");
                if (fragment.checkProgressDialog != null) {
                    fragment.checkProgressDialog.dismiss();
                }
                fragment.showToast("检查更新失败，获取不到最新版本信息");
                return;
            }

            // One UpgradeAlertor is kept on the fragment: created on the first successful check
            // and updated through its setters afterwards.
            if (fragment.upgradeAlertor == null) {
                fragment.upgradeAlertor = new UpgradeAlertor(fragment.context,
                        fragment.currentVersion, fragment.onlineVersion);
            } else {
                fragment.upgradeAlertor.setCurrentVersion(fragment.currentVersion);
                fragment.upgradeAlertor.setOnlineVersion(fragment.onlineVersion);
            }

            if (fragment.checkProgressDialog != null) {
                fragment.checkProgressDialog.dismiss();
            }

            fragment.upgradeAlertor.checkAndUpgrade(true);

        } catch (Exception e) {
            // A failing cast or an exception from the alertor ends here with a generic failure
            // toast.
            Log.e("Myadt_tongban_add", "检查更新失败，" + e.getMessage());
            if (fragment.checkProgressDialog != null) {
                fragment.checkProgressDialog.dismiss();
            }

            fragment.showToast("检查更新失败");
        }

    }

    @Override
    public void onGettingFailed(final Exception e) {
        Log.e("Myadt_tongban_add", "检查更新失败" + e.getMessage());
        if (fragment.checkProgressDialog != null) {
            fragment.checkProgressDialog.dismiss();
        }
        fragment.showToast("检查更新失败");
    }

    @Override
    public void onGot(final Object obj) {
        Map map = (Map) obj;
        checkVersionResult(map);
    }

}
