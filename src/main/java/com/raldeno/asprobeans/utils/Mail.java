package com.raldeno.asprobeans.utils;

import android.text.TextUtils;
import android.util.Log;

import com.tortatix.helper.ABConstants;

import java.util.Properties;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

import javax.mail.Message;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

/**
 * A plain-text mail sent over SMTP (host and port from the ABConstants settings). The SMTP talk
 * runs on its own thread, since the callers call send() on the UI thread and wait for its result.
 */
public class Mail {

    private final String user;
    private final String password;
    private final String[] to;
    private final String from;
    private final String subject;
    private String body = "";

    public Mail(String user, String password, String[] to, String from, String subject) {
        this.user = user;
        this.password = password;
        this.to = to;
        this.from = from;
        this.subject = subject;
    }

    public void setBody(String body) {
        this.body = body;
    }

    /**
     * Returns true once the server has accepted the mail, false when it refused it or could not be
     * reached.
     */
    public boolean send() throws Exception {
        FutureTask<Boolean> task = new FutureTask<>(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                boolean auth = !TextUtils.isEmpty(user) && !TextUtils.isEmpty(password);
                Properties props = new Properties();
                props.put("mail.smtp.host", ABConstants.smtpHost());
                props.put("mail.smtp.port", String.valueOf(ABConstants.smtpPort()));
                props.put("mail.smtp.auth", String.valueOf(auth));
                props.put("mail.smtp.connectiontimeout", "20000");
                props.put("mail.smtp.timeout", "20000");

                MimeMessage message = new MimeMessage(Session.getInstance(props));
                message.setFrom(new InternetAddress(from));
                for (String address : to) {
                    message.addRecipient(Message.RecipientType.TO, new InternetAddress(address));
                }
                message.setSubject(subject);
                message.setText(body);
                if (auth) {
                    Transport.send(message, user, password);
                } else {
                    Transport.send(message);
                }
                return true;
            }
        });
        new Thread(task).start();
        try {
            return task.get();
        } catch (ExecutionException e) {
            Log.e("Mail", "send failed", e.getCause());
            return false;
        }
    }
}
