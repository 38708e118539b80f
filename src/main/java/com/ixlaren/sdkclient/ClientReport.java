/*
 * Demo that logs in through Client and then, until interrupted, drains status reports about every
 * five seconds and prints each number with its status. Polling starts even when the login fails.
 */
package com.ixlaren.sdkclient;

import com.ixlaren.model.StatusReportModel;

import java.util.List;

public class ClientReport {

    public static void main(String[] args) {
        Client client = Client.getInstance();
        boolean logined = client.login(System.getProperty("sdk.url", "http://203.0.113.11:15000"),"sdk", "YOUR_PASSWORD", "集团03");
        if (logined) {

            System.out.println("Login successed");
        } else {
            System.out.println("Login failed");
        }

        while (!Thread.interrupted()) {
            System.out.println("扫一下.....");
            long timestamp = System.currentTimeMillis();

            List<StatusReportModel> statusReportList = client.getReport();

            for (StatusReportModel report : statusReportList) {
                System.out.println("状态回执手机号 " + report.getMobile() + ":" + report.getReportStatus());
            }

            // Subtracts the scan's own time from the sleep, so a 1200 ms scan sleeps 3800 ms; an
            // interrupt during the sleep ends the loop.
            long cost = System.currentTimeMillis() - timestamp;
            if (cost < 5000) {
                try {
                    Thread.sleep(5000 - cost);
                } catch (InterruptedException e) {
                    break;
                }
            }
        }

    }
}
