#!/usr/bin/env python3
"""Lists in pom.xml, between the EXCLUDES (TEST-EXCLUDES) markers, the main (test) sources that do not compile yet.

Compiles src/main/java and stubs/ with javac against the Maven class path, drops the files with
errors until the rest compiles, and writes the dropped ones as compiler excludes. Run it from the
project root after `mvn -B dependency:build-classpath -Dmdep.outputFile=target/cp.txt`.
"""
import os, re, shutil, subprocess

root = os.getcwd()
cp = open("target/cp.txt").read().strip()

def compiles(tops, out, classpath):
	"""Drops the files with errors until the rest compiles; returns (kept, dropped)."""
	files = [os.path.relpath(os.path.join(d, f), root) for top in tops
		for d, _, fs in os.walk(top) for f in fs if f.endswith(".java")]
	dropped = []
	while True:
		shutil.rmtree(out, ignore_errors=True)
		os.makedirs(out)
		keep = [f for f in files if f not in dropped]
		open("target/sources.txt", "w").write("\n".join(keep))
		p = subprocess.run(["javac", "-nowarn", "-encoding", "UTF-8", "-proc:none", "-Xmaxerrs", "100000",
			"-cp", classpath, "-d", out, "@target/sources.txt"], capture_output=True, text=True)
		bad = sorted(set(re.findall(r"^(\S+\.java):\d+: error:", p.stdout + p.stderr, re.M)))
		if not bad:
			return keep, dropped
		dropped += bad

def write(marker, tag, dropped):
	lines = "".join("            <%s>%s</%s>\n" % (tag, re.sub(r"^(src/main/java|src/test/java|stubs)/", "", f), tag) for f in sorted(dropped))
	pom = open("pom.xml").read()
	pom = re.sub(r"(<!-- %s -->\n).*?(\s*</%ss>)" % (marker, tag), lambda m: m.group(1) + lines.rstrip("\n") + m.group(2), pom, flags=re.S)
	open("pom.xml", "w").write(pom)

keep, dropped = compiles(("src/main/java", "stubs"), "target/excludes-check", cp)
write("EXCLUDES", "exclude", dropped)
print("%d of %d sources compile; %d excluded" % (len(keep), len(keep) + len(dropped), len(dropped)))
tkeep, tdropped = compiles(("src/test/java",), "target/excludes-test", "target/excludes-check:" + cp)
write("TEST-EXCLUDES", "testExclude", tdropped)
print("%d of %d test sources compile; %d excluded" % (len(tkeep), len(tkeep) + len(tdropped), len(tdropped)))
