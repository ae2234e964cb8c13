/*
 * Lets a component reach its host's ComponentManager; ViewComponent casts its activity to this
 * type.
 */
package com.tencent.tme.live.component;

public interface ManagerHolder {
    ComponentManager getManager();
}
