/*
 * Empty base so NotificationAttributes can hold any type's view model.
 */
package com.vallerex.brokerapp.notification;

public abstract class NotificationViewModel {
}
