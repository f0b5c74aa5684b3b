[
  {"name": "linux-base", "monitorConfiguration": {"configurations": [
    {"solutionName": "LINUX", "solutionVersion": "20.02.00", "monitoringProfile": "Linux"}]}},
  {"name": "db-thresholds", "agentThresholdConfiguration": {"solutionThresholds": [
    {"solutionName": "DB2", "solutionVersion": "10.1.00"}]}}
]
