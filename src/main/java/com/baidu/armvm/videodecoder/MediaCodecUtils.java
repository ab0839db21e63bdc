/*
 * Picks a decoder from the device codec list. findCodecForType walks MediaCodecList in index order
 * and returns the first non-encoder that lists the MIME type and offers a format from
 * DECODER_COLOR_FORMATS. selectColorFormat returns the first format in that preference list that a
 * codec supports.
 */
package com.baidu.armvm.videodecoder;

import android.media.MediaCodecInfo;
import android.media.MediaCodecInfo.CodecCapabilities;
import android.media.MediaCodecList;
import android.util.Log;

public class MediaCodecUtils {
  private static final String TAG = "MediaCodecUtils";

  private static final int COLOR_QCOM_FORMATYVU420_PACKED_SEMI_PLANAR_64X32_TILE_2M8KA = 0x7FA30C03;
  private static final int COLOR_QCOM_FORMATYUV420PACKED_SEMI_PLANAR_32M = 0x7FA30C04;
  private static final int COLOR_QCOM_FORMATYVU420_PACKED_SEMI_PLANAR_32M4KA = 0x7FA30C01;
  private static final int COLOR_QCOM_FORMATYVU420_PACKED_SEMI_PLANAR_16M4KA = 0x7FA30C02;

  /**
   * The array order is the preference order, since selectColorFormat walks it in the outer loop.
   * The four private constants are vendor-specific format values.
   */
  static final int[] DECODER_COLOR_FORMATS =
      new int[] {
        CodecCapabilities.COLOR_FormatYUV420Planar,
        CodecCapabilities.COLOR_FormatYUV420SemiPlanar,
        CodecCapabilities.COLOR_QCOM_FormatYUV420SemiPlanar,
        COLOR_QCOM_FORMATYVU420_PACKED_SEMI_PLANAR_32M4KA,
        COLOR_QCOM_FORMATYVU420_PACKED_SEMI_PLANAR_16M4KA,
        COLOR_QCOM_FORMATYVU420_PACKED_SEMI_PLANAR_64X32_TILE_2M8KA,
        COLOR_QCOM_FORMATYUV420PACKED_SEMI_PLANAR_32M
      };

  public static boolean codecSupportsType(MediaCodecInfo info, String type) {
    String[] types = info.getSupportedTypes();
    for (String t : types) {
      if (type.equals(t)) {
        return true;
      }
    }
    return false;
  }

  public static MediaCodecInfo findCodecForType(String mimeType) {
    for (int i = 0; i < MediaCodecList.getCodecCount(); ++i) {
      MediaCodecInfo info = null;
      try {
        info = MediaCodecList.getCodecInfoAt(i);
      } catch (IllegalArgumentException e) {
        // Entries whose info can't be read are logged and skipped, so the scan goes on.
        Log.e(TAG, "Cannot retrieve decoder codec info", e);
      }

      if (info == null) {
        continue;
      }

      // Skip encoders.
      if (info.isEncoder()) {
        continue;
      }

      if (isSupportedCodec(info, mimeType)) {
        return info;
      }
    }

    return null;
  }

  private static boolean isSupportedCodec(MediaCodecInfo info, String mimeType) {
    if (!codecSupportsType(info, mimeType)) {
      return false;
    }

    // Check if the codec supports one of the decoder color formats.
    CodecCapabilities capabilities = info.getCapabilitiesForType(mimeType);
    return selectColorFormat(DECODER_COLOR_FORMATS, capabilities) != null;
  }

  public static Integer selectColorFormat(
      int[] supportedColorFormats, CodecCapabilities capabilities) {
    // A codec offering both COLOR_FormatYUV420SemiPlanar and COLOR_FormatYUV420Planar gets Planar,
    // because that comes first in the preference list.
    for (int supportedColorFormat : supportedColorFormats) {
      for (int codecColorFormat : capabilities.colorFormats) {
        if (codecColorFormat == supportedColorFormat) {
          return codecColorFormat;
        }
      }
    }
    // null, not a number, means no overlap; isSupportedCodec treats that as unsupported.
    return null;
  }
}
