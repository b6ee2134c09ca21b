/*
 * Adds no members and only reuses the user-info and upload contract.
 */
package cn.melvirio.xmm.view;

public interface MainView extends UserInfoView {

}
