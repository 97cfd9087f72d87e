/*
 * Runs the system ping command in a child process and reduces its output to a PingEntity holding
 * packet loss, average delay and the last error line. Each standard-output line goes to the
 * optional listener and is scanned for the loss and delay summaries; after that, standard error is
 * drained. stop() may be called from another thread, and its volatile flag ends the read loop
 * after the current line. ping then returns null, unless the output had already ended.
 */
package com.rallerel.frame.utils;

import com.rallerel.frame.entity.PingEntity;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * 根据ping命令实现的工具类
 */
public class PingFactory {

    /**
     * Local log output is off, but the listener still receives every line.
     */
    private static final boolean ISSHOWLOG = false;
    private BufferedReader successReader = null;
    private BufferedReader errorReader = null;
    private Process process = null;
    private volatile boolean isStop;//默认false

    private void log(String msg) {
        if (ISSHOWLOG) {
            LogUtils.e(msg);
        }
    }

    public static PingFactory newInstant() {
        return new PingFactory();
    }

    /**
     * @param count    ping次数
     * @param interval 两次ping之间的时间间隔（单位秒,支持小数,如0.5）
     * @param address  ping的地址
     * @return 结果；被stop()中断时为null
     */
    public PingEntity ping(int count, float interval, String address, OnLogListener listener) {
        // For count 4, interval 0.5 and host h this builds "ping -c 4  -i 0.5  -s 16 h". exec
        // splits on whitespace, so the doubled spaces are harmless.
        String c = " -c " + count + " ";
        String i = " -i " + interval + " ";
        String s = " -s 16 ";//分组大小（单位字节），小于16时回复中没有时间戳，得不到延时
        StringBuilder command = new StringBuilder();
        command.append("ping").append(c).append(i).append(s).append(address);
        log(command.toString());
        PingEntity entity = new PingEntity();
        try {
            process = Runtime.getRuntime().exec(command.toString());
            successReader = new BufferedReader(new InputStreamReader(process
                    .getInputStream()));
            errorReader = new BufferedReader(new InputStreamReader(process
                    .getErrorStream()));
            String successMsg;
            do {
                // readLine blocks until ping prints, so stop() takes effect only after the next
                // line arrives.
                successMsg = successReader.readLine();
                if (successMsg == null) {
                    break;
                }
                if (listener != null) {
                    listener.log(successMsg);
                }
                log("成功接收:" + successMsg);
                if (successMsg.contains("packet loss")) {// 获取丢包率
                    // Example: in "4 packets transmitted, 4 received, 25% packet loss" the word
                    // that ends at "%" is "25", so loss becomes 25, also when "+4 errors, " stands
                    // between "received" and the loss.
                    int indexOfPacketLossStart = successMsg.lastIndexOf(" ", successMsg.indexOf("%"));
                    int indexOfPacketLossEnd = successMsg.indexOf("%");
                    String loss = successMsg.substring(
                            indexOfPacketLossStart + 1, indexOfPacketLossEnd);
                    entity.loss = Integer.parseInt(loss);
                }
                if (successMsg.contains("avg")) {// 获取延时
                    // Example: for "rtt min/avg/max/mdev = 10.123/20.456/30.789/1.234 ms", the
                    // search from index 20 passes the slashes in the label and finds the one after
                    // 10.123. The text up to the next dot is "20", so delay becomes 20.
                    int indexOfDelayStart = successMsg.indexOf("/", 20);
                    int indexOfDelayEnd = successMsg.indexOf(".", indexOfDelayStart);
                    String delay = successMsg.substring(indexOfDelayStart + 1, indexOfDelayEnd);
                    entity.delay = Integer.parseInt(delay);
                }
            } while (!isStop);//默认false
            // A line still held here means the loop ended through the stop flag, not through the
            // end of output.
            if (successMsg != null) {
                // 被stop()中断
                return null;
            }
            String errorMsg;
            // Standard error is read only after standard output ends. error keeps only the last
            // line, so an empty stderr leaves it unchanged.
            while ((errorMsg = errorReader.readLine()) != null) {
                log("失败接收：" + errorMsg);
                if (listener != null) {
                    listener.log(errorMsg);
                }
                entity.error = errorMsg;
            }
        } catch (IOException e) {
            e.printStackTrace();
            entity.error = e.getMessage();
            if (listener != null) {
                listener.log(e.getMessage());
            }
        } catch (Exception e) {
            e.printStackTrace();
            entity.error = e.getMessage();
            if (listener != null) {
                listener.log(e.getMessage());
            }
        } finally {
            try {
                if (successReader != null) {
                    successReader.close();
                }
                if (errorReader != null) {
                    errorReader.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                if (listener != null) {
                    listener.log(e.getMessage());
                }
                entity.error = e.getMessage();
            }
            if (process != null) {
                // exitValue throws while the process is still running, which can happen after a
                // stop, and the catch then destroys it. A finished process is left alone.
                try {
                    if (process != null) {
                        process.exitValue();
                    }
                } catch (Exception ignored) {
                    try {
                        process.destroy();
                    } catch (Exception ignored1) {
                    }
                }
            }
        }
        return entity;
    }

    /**
     * 停止无限ping
     */
    public void stop() {
        isStop = true;
    }

    interface OnLogListener {
        void log(String msg);
    }
}
