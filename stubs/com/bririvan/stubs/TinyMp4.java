/*
 * Builds a short MP4 video entirely in memory, with no encoder. make first writes the H.264
 * parameter sets. It then writes one intra slice that fills every macroblock with raw samples of a
 * single YCbCr colour converted from the RGB argument, followed by P slices that skip every
 * macroblock. Each slice is passed through nal and given a 4-byte length prefix, and mp4 wraps
 * them as one video track in ftyp, mdat and moov boxes. Bits writes fields most significant bit
 * first, along with Exp-Golomb codes. nal inserts emulation prevention bytes. The stco offset is
 * the ftyp length plus the 8-byte mdat header, so mdat has to stay directly after ftyp.
 */
package com.bririvan.stubs;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * Part of the ad server stand-in ({@link AdServer}): makes the short video it serves, a valid MP4
 * (ISO base media file) holding one H.264 Baseline track in a single colour. The first frame is an
 * IDR picture of uncompressed (I_PCM) macroblocks, every later frame a P picture that skips all
 * macroblocks, so no encoder is needed.
 */
final class TinyMp4 {

    private TinyMp4() {
    }

    /** width and height must be multiples of 16; rgb is the colour as 0xRRGGBB. */
    static byte[] make(int width, int height, int frames, int fps, int rgb) {
        int mbs = (width / 16) * (height / 16);
        byte[] sps = sps(width / 16, height / 16);
        byte[] pps = pps();
        byte[][] samples = new byte[frames][];
        samples[0] = lengthPrefixed(idrSlice(mbs, rgb));
        for (int i = 1; i < frames; i++) {
            samples[i] = lengthPrefixed(skipSlice(mbs, i % 16));
        }
        return mp4(width, height, fps, sps, pps, samples);
    }

    // ---- H.264 ----

    private static byte[] sps(int widthMbs, int heightMbs) {
        Bits b = new Bits();
        b.u(8, 66);          // profile_idc: Baseline
        b.u(8, 0xC0);        // constraint_set0 and set1 flags
        b.u(8, 30);          // level_idc 3.0
        b.ue(0);             // seq_parameter_set_id
        b.ue(0);             // log2_max_frame_num_minus4
        b.ue(2);             // pic_order_cnt_type
        b.ue(1);             // max_num_ref_frames
        b.u(1, 0);           // gaps_in_frame_num_value_allowed_flag
        b.ue(widthMbs - 1);  // pic_width_in_mbs_minus1
        b.ue(heightMbs - 1); // pic_height_in_map_units_minus1
        b.u(1, 1);           // frame_mbs_only_flag
        b.u(1, 1);           // direct_8x8_inference_flag
        b.u(1, 0);           // frame_cropping_flag
        b.u(1, 0);           // vui_parameters_present_flag
        b.trailing();
        return nal(0x67, b.bytes());
    }

    private static byte[] pps() {
        Bits b = new Bits();
        b.ue(0);    // pic_parameter_set_id
        b.ue(0);    // seq_parameter_set_id
        b.u(1, 0);  // entropy_coding_mode_flag: CAVLC
        b.u(1, 0);  // bottom_field_pic_order_in_frame_present_flag
        b.ue(0);    // num_slice_groups_minus1
        b.ue(0);    // num_ref_idx_l0_default_active_minus1
        b.ue(0);    // num_ref_idx_l1_default_active_minus1
        b.u(1, 0);  // weighted_pred_flag
        b.u(2, 0);  // weighted_bipred_idc
        b.se(0);    // pic_init_qp_minus26
        b.se(0);    // pic_init_qs_minus26
        b.se(0);    // chroma_qp_index_offset
        b.u(1, 0);  // deblocking_filter_control_present_flag
        b.u(1, 0);  // constrained_intra_pred_flag
        b.u(1, 0);  // redundant_pic_cnt_present_flag
        b.trailing();
        return nal(0x68, b.bytes());
    }

    private static byte[] idrSlice(int mbs, int rgb) {
        int r = (rgb >> 16) & 0xFF, g = (rgb >> 8) & 0xFF, bl = rgb & 0xFF;
        int y = clamp(16 + (65.481 * r + 128.553 * g + 24.966 * bl) / 255);
        int cb = clamp(128 + (-37.797 * r - 74.203 * g + 112.0 * bl) / 255);
        int cr = clamp(128 + (112.0 * r - 93.786 * g - 18.214 * bl) / 255);
        Bits b = new Bits();
        b.ue(0);    // first_mb_in_slice
        b.ue(7);    // slice_type: I
        b.ue(0);    // pic_parameter_set_id
        b.u(4, 0);  // frame_num
        b.ue(0);    // idr_pic_id
        b.u(1, 0);  // no_output_of_prior_pics_flag
        b.u(1, 0);  // long_term_reference_flag
        b.se(0);    // slice_qp_delta
        for (int m = 0; m < mbs; m++) {
            b.ue(25);   // mb_type: I_PCM
            b.alignZero();
            for (int i = 0; i < 256; i++) {
                b.u(8, y);
            }
            for (int i = 0; i < 64; i++) {
                b.u(8, cb);
            }
            for (int i = 0; i < 64; i++) {
                b.u(8, cr);
            }
        }
        b.trailing();
        return nal(0x65, b.bytes());
    }

    private static byte[] skipSlice(int mbs, int frameNum) {
        Bits b = new Bits();
        b.ue(0);           // first_mb_in_slice
        b.ue(5);           // slice_type: P
        b.ue(0);           // pic_parameter_set_id
        b.u(4, frameNum);  // frame_num
        b.u(1, 0);         // num_ref_idx_active_override_flag
        b.u(1, 0);         // ref_pic_list_modification_flag_l0
        b.u(1, 0);         // adaptive_ref_pic_marking_mode_flag
        b.se(0);           // slice_qp_delta
        b.ue(mbs);         // mb_skip_run: every macroblock
        b.trailing();
        return nal(0x41, b.bytes());
    }

    private static int clamp(double v) {
        return Math.max(1, Math.min(254, (int) Math.round(v)));
    }

    /** NAL header byte, then the payload with emulation prevention bytes. */
    private static byte[] nal(int header, byte[] rbsp) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(header);
        int zeros = 0;
        for (byte value : rbsp) {
            int v = value & 0xFF;
            if (zeros >= 2 && v <= 3) {
                out.write(3);
                zeros = 0;
            }
            out.write(v);
            zeros = v == 0 ? zeros + 1 : 0;
        }
        return out.toByteArray();
    }

    private static byte[] lengthPrefixed(byte[] nal) {
        return concat(int32(nal.length), nal);
    }

    private static final class Bits {
        private final ByteArrayOutputStream out = new ByteArrayOutputStream();
        private int current;
        private int count;

        void u(int bits, long value) {
            for (int i = bits - 1; i >= 0; i--) {
                current = (current << 1) | (int) ((value >> i) & 1);
                if (++count == 8) {
                    out.write(current);
                    current = 0;
                    count = 0;
                }
            }
        }

        void ue(int value) {
            int length = 32 - Integer.numberOfLeadingZeros(value + 1);
            u(length - 1, 0);
            u(length, value + 1);
        }

        void se(int value) {
            ue(value <= 0 ? -2 * value : 2 * value - 1);
        }

        void alignZero() {
            while (count != 0) {
                u(1, 0);
            }
        }

        void trailing() {
            u(1, 1);
            alignZero();
        }

        byte[] bytes() {
            return out.toByteArray();
        }
    }

    // ---- MP4 boxes ----

    private static byte[] mp4(int width, int height, int fps, byte[] sps, byte[] pps, byte[][] samples) {
        int timescale = 1000;
        int delta = timescale / fps;
        int duration = delta * samples.length;
        byte[] ftyp = box("ftyp", ascii("isom"), int32(512), ascii("isomiso2avc1mp41"));
        byte[] mdat = box("mdat", concat(samples));
        int dataOffset = ftyp.length + 8;

        byte[] avcC = box("avcC", new byte[]{1, sps[1], sps[2], sps[3], (byte) 0xFF, (byte) 0xE1},
                int16(sps.length), sps, new byte[]{1}, int16(pps.length), pps);
        byte[] avc1 = box("avc1", new byte[6], int16(1), new byte[16], int16(width), int16(height),
                int32(0x00480000), int32(0x00480000), int32(0), int16(1), new byte[32],
                int16(0x0018), int16(0xFFFF), avcC);
        byte[] stsd = fullBox("stsd", 0, int32(1), avc1);
        byte[] stts = fullBox("stts", 0, int32(1), int32(samples.length), int32(delta));
        byte[] stss = fullBox("stss", 0, int32(1), int32(1));
        byte[] stsc = fullBox("stsc", 0, int32(1), int32(1), int32(samples.length), int32(1));
        byte[][] sizes = new byte[samples.length][];
        for (int i = 0; i < samples.length; i++) {
            sizes[i] = int32(samples[i].length);
        }
        byte[] stsz = fullBox("stsz", 0, int32(0), int32(samples.length), concat(sizes));
        byte[] stco = fullBox("stco", 0, int32(1), int32(dataOffset));
        byte[] stbl = box("stbl", stsd, stts, stss, stsc, stsz, stco);
        byte[] dinf = box("dinf", fullBox("dref", 0, int32(1), fullBox("url ", 1)));
        byte[] vmhd = fullBox("vmhd", 1, int16(0), new byte[6]);
        byte[] minf = box("minf", vmhd, dinf, stbl);
        byte[] hdlr = fullBox("hdlr", 0, int32(0), ascii("vide"), new byte[12],
                "VideoHandler\0".getBytes(StandardCharsets.US_ASCII));
        byte[] mdhd = fullBox("mdhd", 0, int32(0), int32(0), int32(timescale), int32(duration),
                int16(0x55C4), int16(0));
        byte[] mdia = box("mdia", mdhd, hdlr, minf);
        byte[] tkhd = fullBox("tkhd", 3, int32(0), int32(0), int32(1), int32(0), int32(duration),
                new byte[8], int16(0), int16(0), int16(0), int16(0), matrix(),
                int32(width << 16), int32(height << 16));
        byte[] trak = box("trak", tkhd, mdia);
        byte[] mvhd = fullBox("mvhd", 0, int32(0), int32(0), int32(timescale), int32(duration),
                int32(0x00010000), int16(0x0100), new byte[10], matrix(), new byte[24], int32(2));
        byte[] moov = box("moov", mvhd, trak);
        return concat(ftyp, mdat, moov);
    }

    private static byte[] matrix() {
        return concat(int32(0x00010000), int32(0), int32(0), int32(0), int32(0x00010000), int32(0),
                int32(0), int32(0), int32(0x40000000));
    }

    private static byte[] box(String type, byte[]... parts) {
        byte[] body = concat(parts);
        return concat(int32(body.length + 8), ascii(type), body);
    }

    private static byte[] fullBox(String type, int flags, byte[]... parts) {
        return box(type, concat(int32(flags), concat(parts)));
    }

    private static byte[] ascii(String s) {
        return s.getBytes(StandardCharsets.US_ASCII);
    }

    private static byte[] int16(int v) {
        return new byte[]{(byte) (v >> 8), (byte) v};
    }

    private static byte[] int32(int v) {
        return new byte[]{(byte) (v >> 24), (byte) (v >> 16), (byte) (v >> 8), (byte) v};
    }

    private static byte[] concat(byte[]... parts) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (DataOutputStream data = new DataOutputStream(out)) {
            for (byte[] part : parts) {
                data.write(part);
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }
}
