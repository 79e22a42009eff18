// Stand-in for Aliyun's AliyunVodPlayer (com.aliyun.vodplayer.media), which no registry serves:
// the app creates one but plays through AliVcMediaPlayer, so it holds nothing.
package com.aliyun.vodplayer.media;

import android.content.Context;

public class AliyunVodPlayer {

    public AliyunVodPlayer(Context context) {
    }
}
