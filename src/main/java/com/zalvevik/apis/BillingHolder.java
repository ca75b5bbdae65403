package com.zalvevik.apis;

public final class BillingHolder {}
