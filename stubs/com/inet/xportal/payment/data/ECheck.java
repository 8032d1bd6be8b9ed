// Stand-in for the host platform's electronic cheque; no plug-in reads a member of it.
package com.inet.xportal.payment.data;

public class ECheck {
}
