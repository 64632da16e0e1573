/*
 * Encodes a string as a QR code with ZXing and returns a bitmap cropped to the symbol. encode
 * builds a square bit matrix of the requested size, finds the symbol's edges from its dark
 * modules, and copies only that region into an ARGB bitmap. In that bitmap dark modules are opaque
 * black and all other pixels are transparent.
 */
package com.telvefen.farmeremail.zxing.qrcode;

import android.graphics.Bitmap;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.Hashtable;

/**
 * 生成二维码的工具类
 * 
 */
public final class QrCodeEncoder {

	public static Bitmap encode(String str, int QR_WIDTH) throws WriterException {
		Hashtable hints = new Hashtable();   
		hints.put(EncodeHintType.CHARACTER_SET, "utf-8");   
		hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);  
		hints.put(EncodeHintType.MARGIN, 1); 
		BitMatrix matrix = new MultiFormatWriter().encode(str, BarcodeFormat.QR_CODE,   
                QR_WIDTH, QR_WIDTH, hints);
		
		int mwidth = matrix.getWidth();
        int mheight = matrix.getHeight();
        
        // ch1/ch2: x and y of the first dark module found scanning row by row
        int ch1=0;
        boolean cont=true;
        int y=0;int right1=0;int bottom1=0;int ch2=0;
        
        while (cont && y<mheight)
        {
            for (int x=0;cont && x<mwidth;x++)
            {
                if (matrix.get(x,y))
                {
                    ch1=x;
                    ch2=y;
                    cont=false;
                    break;
                }
            }
            y++;
        }
        // Since (ch1, ch2) is the top-left corner of the top-left finder pattern, the last dark
        // pixel in that row marks the right edge of the symbol. The column scan below finds the
        // bottom edge the same way.
        for (int x=mwidth-1;x>=0;x--)
        {
            if (matrix.get(x,ch2))
            {
                right1=x;
                break;
            }
        }
        for (int a=mheight-1;a>=0;a--)
        {
            if (matrix.get(ch1,a))
            {
                bottom1=a;
                break;
            }
        }

        // The sizes are edge minus start. For example, a start at (12, 12) with both edges at 287
        // gives a 275 by 275 bitmap.
        mwidth=right1-ch1;
        mheight=bottom1-ch2;

        int[] pixels = new int[mwidth*mheight];
        
        for (int t2=0;t2<mheight;t2++)
        {
            for (int t3=0;t3<mwidth;t3++)
            {
                if (matrix.get(t3+ch1,t2+ch2)){
                	pixels[ t3 +  t2 * mwidth] = 0xff000000;
                } 
            }
        }
        
        Bitmap bitmap = Bitmap.createBitmap(mwidth, mheight, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, mwidth, 0, 0, mwidth, mheight);
        
        return bitmap;
	}
}
