/*
 * Opens the camera when the preview surface appears and passes each preview frame to a QR reader.
 * The first frame that decodes sets RESULT_OK with the text and finishes, and later frames are
 * dropped once the activity is finishing. Destroying the surface detaches the callback and
 * releases the camera.
 */
package net.galtenex.yanbaba.zxing.activity;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.io.IOException;

import net.galtenex.yanbaba.R;

/**
 * 扫描二维码：解出的文字以 "result" 返回给调用者
 */
public class CaptureActivity extends Activity implements SurfaceHolder.Callback, Camera.PreviewCallback {

    private QRCodeReader reader = new QRCodeReader();
    private Camera camera;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_capture);
        ((SurfaceView) findViewById(R.id.sv_preview)).getHolder().addCallback(this);
    }

    /**
     * 预览区显示时打开后置摄像头，消失时释放
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        camera = Camera.open();
        try {
            camera.setPreviewDisplay(holder);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Registering this activity sends every preview frame to onPreviewFrame until the callback
        // is cleared.
        camera.setPreviewCallback(this);
        camera.startPreview();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // The callback is cleared before release so no frame arrives for a released camera. The
        // field is nulled because surfaceCreated opens a new one.
        camera.setPreviewCallback(null);
        camera.stopPreview();
        camera.release();
        camera = null;
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // The size is read from the camera's current parameters for each frame and gives
        // decodeFrame the dimensions of the luminance plane.
        Camera.Size size = camera.getParameters().getPreviewSize();
        decodeFrame(data, size.width, size.height);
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
        // The crop covers the whole frame from (0,0), and the final false leaves the image
        // unmirrored.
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
            // The reader's state is reset after every frame, whether the decode returned or threw.
            reader.reset();
        }
    }
}
