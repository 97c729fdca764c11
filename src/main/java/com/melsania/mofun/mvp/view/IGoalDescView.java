/*
 * Declares no methods, so implementing it requires nothing.
 */
package com.melsania.mofun.mvp.view;

public interface IGoalDescView {

}
