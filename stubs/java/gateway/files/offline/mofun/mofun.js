// Part of the replacement for the app's server, which can't be had: the offline package "mofun" (served as offline/mofun.zip).
window.mofunOffline = { version: "1.0.0" };
