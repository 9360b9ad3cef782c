/*
 * Sends a firmware image file to the connected device over BLE. startUpgrade reads the file into
 * mBytes, builds an ImgHandler header from bytes 4 to 11 and writes connection parameters; 50 ms
 * later, startProgramming writes the header. Once that write succeeds, an RxJava interval calls
 * programBlock every 20 ms, and each call writes one 18-byte packet: a two-byte block index
 * followed by 16 image bytes. mProgInfo tracks the block count and failTimes the failed writes,
 * and stopProgramming cancels every pending timer. Progress, success and failure are reported
 * through OnUpgradeListener.
 */
package com.dalsatro.live_monitor.ble.update;

import android.annotation.SuppressLint;

import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.LogUtils;
import com.dalsatro.live_monitor.ble.BleManager;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.concurrent.TimeUnit;

/**
 * Used as a singleton; destroy drops the instance so that the next getInstance builds a new one
 * with fresh counters and no listener.
 */
public class UpgradeOpe {
    @SuppressLint("StaticFieldLeak")
    private static UpgradeOpe upgradeOpe;
    private OnUpgradeListener mListener;
    private ImgHandler mImgHandler;
    private byte[] mBytes;

    private static final short OAD_CONN_INTERVAL = 12;
    private static final short OAD_SUPERVISION_TIMEOUT = 50;
    private static final int OAD_IMG_HDR_SIZE = 8;
    /**
     * 0x40000 is 262,144 bytes; a longer file has only this much read, and a single read call may
     * return fewer bytes.
     */
    private static final int FILE_BUFFER_SIZE = 0x40000;// 256K

    private static final int OAD_BLOCK_SIZE = 16;
    // This is the size of an OAD packet.
    private static final int OAD_BUFFER_SIZE = OAD_BLOCK_SIZE + 2;// 18
    private static final int HAL_FLASH_WORD_SIZE = 4;

    /**
     * Counts failed block writes since the header was sent and is not reset on a success; the tick
     * handler stops the upgrade once it reaches 300.
     */
    private int failTimes = 0;

    /**
     * clear() disposes the held subscriptions but leaves the container usable, so a later upgrade
     * can add new timers to it.
     */
    private CompositeDisposable compositeDisposable;

    private UpgradeOpe() {
        compositeDisposable = new CompositeDisposable();
    }

    public static UpgradeOpe getInstance() {
        if (upgradeOpe == null) {
            synchronized (UpgradeOpe.class) {
                if (upgradeOpe == null) {
                    upgradeOpe = new UpgradeOpe();
                }
            }
        }
        return upgradeOpe;
    }


    /**
     * Runs once per interval tick on the main thread. A successful write advances to the next
     * block, while a failed one leaves the counters alone, so the same block is retried on the
     * next tick.
     */
    private void programBlock() {

        if (mProgInfo.iBlocks < mProgInfo.nBlocks) {
            // Prepare the next block to be sent.
            byte[] buf = new byte[OAD_BUFFER_SIZE];

            //0和1位 存放 block号
            buf[0] = Conversion.loUint16(mProgInfo.iBlocks);
            buf[1] = Conversion.hiUint16(mProgInfo.iBlocks);
            // Copy block to send from memory. Add the counter first in the buffer.
            System.arraycopy(mBytes, mProgInfo.iBytes, buf, 2, OAD_BLOCK_SIZE);
            try {
                // If the packet's last byte and image bytes 15 and 16 are all zero, the upgrade
                // ends as a failure and nothing is written.
                if (buf[OAD_BUFFER_SIZE - 1] == 0 && mBytes[OAD_BLOCK_SIZE] == 0 && mBytes[OAD_BLOCK_SIZE - 1] == 0x00) {
                    stopProgramming();
                    if (mListener != null) {
                        mListener.upgradeFail();
                    }
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            boolean ok = BleManager.getInstance().writeByte2update(buf, true);
            LogUtils.e("UpgradeOpe","发送升级蓝牙的数据: " + ConvertUtils.bytes2HexString(buf) + " 发送结果:" + ok + " failTimes:" + failTimes);
            if (ok) {
                mProgInfo.iBlocks++;
                mProgInfo.iBytes += OAD_BLOCK_SIZE;
                // Integer percentage; for example, 50 of 200 blocks gives 5000/200 = 25. The short
                // operands are promoted to int, so the multiplication does not overflow.
                if (mListener != null)
                    mListener.upgradeProgress((mProgInfo.iBlocks * 100) / mProgInfo.nBlocks);

                // if this was the last block, then shut down communication
                // and get out of here.
                if (mProgInfo.iBlocks == mProgInfo.nBlocks) {
                    LogUtils.e("UpgradeOpe","------升级成功------");
                    stopProgramming();
                    if (mListener != null)
                        mListener.upgradeSuccess();
                }
            } else {
                failTimes++;
            }
        } else {
            // Reached only if a tick arrives with no blocks left, for example when nBlocks is 0;
            // it stops without calling the listener.
            LogUtils.e("UpgradeOpe","------升级成功------");
            stopProgramming();
        }
    }

    //更改连接参数
    private void setConnectionParameters() {
        // OAD_CONN_INTERVAL goes into bytes 0-1 and again into 2-3, bytes 4-5 are zero and
        // OAD_SUPERVISION_TIMEOUT goes into 6-7; the write result is ignored.
        byte[] buf = new byte[8];
        buf[0] = Conversion.loUint16(OAD_CONN_INTERVAL);
        buf[1] = Conversion.hiUint16(OAD_CONN_INTERVAL);
        buf[2] = Conversion.loUint16(OAD_CONN_INTERVAL);
        buf[3] = Conversion.hiUint16(OAD_CONN_INTERVAL);
        buf[4] = 0;
        buf[5] = 0;
        buf[6] = Conversion.loUint16(OAD_SUPERVISION_TIMEOUT);
        buf[7] = Conversion.hiUint16(OAD_SUPERVISION_TIMEOUT);
        BleManager.getInstance().writeByte2update(buf, true);
    }

    private void startProgramming() {
        // The 12-byte buffer has version, length and uid filled into bytes 0 to 7, while bytes 8
        // to 11 stay zero.
        int headSize = OAD_IMG_HDR_SIZE + 4;
        byte[] buf = new byte[headSize];

        buf[0] = Conversion.loUint16(mImgHandler.getVer());
        buf[1] = Conversion.hiUint16(mImgHandler.getVer());

        buf[2] = Conversion.loUint16(mImgHandler.getLen());
        buf[3] = Conversion.hiUint16(mImgHandler.getLen());

        System.arraycopy(mImgHandler.getUid(), 0, buf, 4, 4);
        boolean ok = BleManager.getInstance().writeByte2update(buf, false);
        if (ok) {
            // reset must run before the interval starts, because it computes nBlocks from the
            // header length that programBlock compares against.
            mProgInfo.reset();
            //开启大小包升级的线程
            failTimes = 0;
            // The first tick comes after 50 ms and then one every 20 ms; because ticks are
            // observed on the main thread, programBlock calls never overlap.
            compositeDisposable.add(Observable.interval(50, 20, TimeUnit.MILLISECONDS)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(aLong -> {
                        if (BleManager.getInstance().isConnected() && failTimes < 300) {
                            programBlock();
                        } else {
                            LogUtils.e("升级失败" + " isConnect:" + BleManager.getInstance().isConnected() + " failTimes:" + failTimes);
                            stopProgramming();
                            if (mListener != null)
                                mListener.upgradeFail();
                        }
                    }));
        } else {
            stopProgramming();
            if (mListener != null)
                mListener.upgradeFail();
        }
    }

    //升级的过程.....
    private ProgInfo mProgInfo = new ProgInfo();

    /**
     * An inner (non-static) class, so reset can read the outer mImgHandler.
     */
    private class ProgInfo {
        int iBytes = 0;     // Number of bytes sent
        short iBlocks = 0;    // Next block to send
        short nBlocks = 0;   // Number of blocks in the image

        /**
         * Reset this structure.
         */
        void reset() {
            iBytes = 0;
            iBlocks = 0;
            // The header length is divided by 16/4 = 4; for example, a length of 4096 gives 1024
            // blocks, which is 16,384 image bytes sent.
            nBlocks = (short) (mImgHandler.getLen() / (OAD_BLOCK_SIZE / 4));
        }
    }

    /**
     * Cancels pending timers only; counters, mBytes and the listener are kept.
     */
    private void stopProgramming() {
        compositeDisposable.clear();
    }

    public void destroy() {
        stopProgramming();
        upgradeOpe = null;
    }

    public UpgradeOpe setListener(OnUpgradeListener listener) {
        this.mListener = listener;
        return this;
    }

    public void startUpgrade(File file) {

        try (InputStream stream = new FileInputStream(file)) {
            mBytes = new byte[FILE_BUFFER_SIZE];
            LogUtils.e("UpgradeOpe","开始升级 文件的长度: " + stream.read(mBytes, 0, mBytes.length));
            //初始化固件
            mImgHandler = new ImgHandler();
            // Version comes from image bytes 4-5, length from 6-7 and uid from 8-11; an odd
            // version marks the image as type 'B', an even one as 'A'.
            mImgHandler.setVer(Conversion.buildUint16(mBytes[5], mBytes[4]));
            mImgHandler.setLen(Conversion.buildUint16(mBytes[7], mBytes[6]));
            mImgHandler.setImgType((mImgHandler.getVer() & 1) == 1 ? 'B' : 'A');
            System.arraycopy(this.mBytes, 8, mImgHandler.getUid(), 0, 4);

            //设置大小包升级的连接参数
            setConnectionParameters();
            // Waits 50 ms after the connection-parameter write before sending the header.
            compositeDisposable.add(Observable
                    .timer(50, TimeUnit.MILLISECONDS)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe((aLong) -> startProgramming()));
        } catch (Exception e) {
            // A failure to open or read the file, or to set up the upgrade, is reported as an
            // upgrade failure.
            e.printStackTrace();
            stopProgramming();
            if (mListener != null)
                mListener.upgradeFail();
        }
    }

    public interface OnUpgradeListener {
        /**
         * Receives whole-number percentages from 0 to 100, delivered on the main thread.
         */
        void upgradeProgress(int progress);

        void upgradeFail();

        void upgradeSuccess();
    }

}
