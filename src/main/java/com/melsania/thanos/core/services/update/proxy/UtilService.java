/*
 * Declares no members of its own, so everything it offers comes from AbstractService.
 */
package com.melsania.thanos.core.services.update.proxy;

public class UtilService extends AbstractService{
}
