#!/usr/bin/env bash
# Stand-in for a user's desktop on a headless machine (not part of the program): starts Xvfb as
# the X display and trayer as its system tray, runs the command given in it, then stops both.
# Needs the Debian packages xvfb, trayer, libgtk-3-0 (for java.awt.Desktop) and fonts-nanum (Korean).
#   stubs/desktop.sh java -jar target/presence/presence.jar target/presence/
set -u
n=90
while [ -e /tmp/.X$n-lock ]; do n=$((n + 1)); done
Xvfb :$n -screen 0 1280x1024x24 -nolisten tcp >/dev/null 2>&1 &
xvfb=$!
export DISPLAY=:$n
for _ in $(seq 50); do [ -e /tmp/.X11-unix/X$n ] && break; sleep 0.1; done
trayer --edge bottom --align right --widthtype request --height 24 >/dev/null 2>&1 &
tray=$!
sleep 1
"$@"
rc=$?
kill $tray $xvfb 2>/dev/null
wait $xvfb 2>/dev/null
exit $rc
