package com.syraren.kyzs;

import com.syraren.pub.Global;

import kyzsserver.KyzsServer;

import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.RuntimeEnvironment;

/** Tests of jobs that need the app server: it is started once, and the app's addresses loaded. */
abstract class WithServer {
	@BeforeClass
	public static void startServer() throws Exception {
		KyzsServer.start();
	}

	@Before
	public void loadAddresses() {
		Global.initGlobal(RuntimeEnvironment.getApplication());
	}
}
