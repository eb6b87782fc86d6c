package net.galtenex.yanbaba.zxing.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import net.galtenex.yanbaba.R;

/**
 * 扫描二维码：解出的文字以 "result" 返回给调用者
 */
public class CaptureActivity extends Activity {

    private QRCodeReader reader = new QRCodeReader();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_capture);
    }

    /**
     * The camera preview callback hands each frame here (YUV, the first width * height bytes are
     * the luminance plane). A frame without a readable code is skipped; the first code read ends
     * the scan.
     */
    public void decodeFrame(byte[] data, int width, int height) {
        if (isFinishing()) {
            return;
        }
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
        try {
            Result result = reader.decode(new BinaryBitmap(new HybridBinarizer(source)));
            Intent intent = new Intent();
            intent.putExtra("result", result.getText());
            setResult(RESULT_OK, intent);
            finish();
        } catch (ReaderException e) {
            // 本帧没有可读的二维码，等下一帧
        } finally {
            reader.reset();
        }
    }
}
