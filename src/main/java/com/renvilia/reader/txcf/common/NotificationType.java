package com.renvilia.reader.txcf.common;

/**
 * Notification type
 */
public enum NotificationType {
    /**
     * download notification
     */
    NOTIFICATION_DOWNLOAD,
    
    /**
     * my space message notification
     */
    NOTIFICATION_MYSPACEMESSAGE,
    
    /**
     * reserve notification
     */
    NOTIFICATION_MYSPACERESERVE
}
