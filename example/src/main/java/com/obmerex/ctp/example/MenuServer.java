package com.obmerex.ctp.example;

import java.io.File;

import org.apache.catalina.startup.Tomcat;

/**
 * 菜单页面的宿主 (the host's part, not a stand-in): 嵌入式 Tomcat 9 以 /ctp 发布项目的 web 目录。
 * 参数: 端口 (缺省 8080), web 目录 (缺省 001_ctp/src/main/webapp)。
 */
public class MenuServer {

	public static Tomcat start(int port, File webDir) throws Exception {
		Tomcat tomcat = new Tomcat();
		tomcat.setBaseDir(new File("target", "tomcat").getAbsolutePath());
		tomcat.setPort(port);
		tomcat.getConnector();
		tomcat.addWebapp("/ctp", webDir.getAbsolutePath());
		tomcat.start();
		return tomcat;
	}

	public static void main(String[] args) throws Exception {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
		File webDir = new File(args.length > 1 ? args[1] : "001_ctp/src/main/webapp");
		start(port, webDir).getServer().await();
	}
}
