package com.jf.andaotong.view;

import android.widget.Button;
import android.widget.TextView;

/**
 * Views of one ResDownloadAdapter row.
 */
class DownloadItemHolder {
	TextView nameText, sizeText;
	Button downloadButton;
}
