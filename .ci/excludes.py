#!/usr/bin/env python3
"""Lists in pom.xml, between the EXCLUDES markers, the main sources that do not compile yet.

Compiles src/main/java and stubs/ with javac against the Maven class path, drops the files with
errors until the rest compiles, and writes the dropped ones as compiler excludes. Run it from the
project root after `mvn -B dependency:build-classpath -Dmdep.outputFile=target/cp.txt`.
"""
import os, re, shutil, subprocess, sys

root = os.getcwd()
cp = open("target/cp.txt").read().strip()
out = "target/excludes-check"
files = [os.path.relpath(os.path.join(d, f), root) for top in ("src/main/java", "stubs")
	for d, _, fs in os.walk(top) for f in fs if f.endswith(".java")]
dropped = []
while True:
	shutil.rmtree(out, ignore_errors=True)
	os.makedirs(out)
	keep = [f for f in files if f not in dropped]
	open("target/sources.txt", "w").write("\n".join(keep))
	p = subprocess.run(["javac", "-nowarn", "-encoding", "UTF-8", "-proc:none", "-Xmaxerrs", "100000",
		"-cp", cp, "-d", out, "@target/sources.txt"], capture_output=True, text=True)
	bad = sorted(set(re.findall(r"^(\S+\.java):\d+: error:", p.stdout + p.stderr, re.M)))
	if not bad:
		break
	dropped += bad
lines = "".join("            <exclude>%s</exclude>\n" % re.sub(r"^(src/main/java|stubs)/", "", f) for f in sorted(dropped))
pom = open("pom.xml").read()
pom = re.sub(r"(<!-- EXCLUDES -->\n).*?(\s*</excludes>)", lambda m: m.group(1) + lines.rstrip("\n") + m.group(2), pom, flags=re.S)
open("pom.xml", "w").write(pom)
print("%d of %d sources compile; %d excluded" % (len(keep), len(files), len(dropped)))
