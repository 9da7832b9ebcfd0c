/*
 * Streams a captcha image from CaptchaBuilder.ins back as JPEG. Optional width and height request
 * parameters size the image, with a default of 200 by 30 pixels.
 */
package com.dradador.report.console.admin;

import com.dradador.report.console.AbstractServletHandler;
import com.dradador.report.core.util.StringUtils;

import java.io.ByteArrayInputStream;

import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.io.IOUtils;

public class CaptchaServletHandler extends AbstractServletHandler {
	public static final String URL = "/captcha";

	@Override
	public void execute(HttpServletRequest request, HttpServletResponse response) throws Exception {
		String widthStr = request.getParameter("width");
		String heightStr = request.getParameter("height");
		int width = 200;
		int height = 30;
		if (StringUtils.isNotBlank(widthStr)) {
			// A non-numeric value such as width=abc makes Integer.valueOf throw
			// NumberFormatException, which leaves execute with nothing written.
			width = Integer.valueOf(widthStr);
		}

		if (StringUtils.isNotBlank(heightStr)) {
			height = Integer.valueOf(heightStr);
		}

		// The content type is set before the output stream is taken and written to.
		response.setContentType("image/jpeg");
		ServletOutputStream sos = response.getOutputStream();
		// The builder receives the request along with the final size, for example 200x30 when
		// neither parameter is given.
		ByteArrayInputStream bais = CaptchaBuilder.ins.build(request, width, height);
		IOUtils.copy(bais, sos);
		sos.close();
	}

	@Override
	public String url() {
		return "/captcha";
	}
}
